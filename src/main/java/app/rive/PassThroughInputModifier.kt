package app.rive

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputFilter
import androidx.compose.ui.input.pointer.PointerInputModifier
import app.rive.core.CommandQueue

/**
 * A [PointerInputModifier] that creates a [PassThroughPointerInputFilter] to handle
 * pointer input events and pass them through to the core.
 *
 * @param mode The pointer input mode
 * @param queue The command queue to pass events to
 * @param isTouching Backing state for whether user is touching
 * @param artboardHandle The handle of the artboard receiving events
 * @param fit The Rive Fit for coordinate transformation
 * @param componentWidth Backing state for the composable component's width
 * @param componentHeight Backing state for the composable component's height
 */
class PassThroughInputModifier(
    mode: RivePointerInputMode,
    queue: CommandQueue,
    isTouching: MutableState<Boolean>,
    artboardHandle: Long,
    fit: Fit,
    componentWidth: MutableIntState,
    componentHeight: MutableIntState
) : PointerInputModifier {
    /**
     * Built once per modifier instance, so mode, fit and artboardHandle are fixed here and
     * changing them needs a new modifier. The size and touch states are passed as state objects
     * rather than values, so the filter can see later updates.
     */
    override val pointerInputFilter: PointerInputFilter =
        PassThroughPointerInputFilter(
            mode = mode,
            queue = queue,
            isTouching = isTouching,
            artboardHandle = artboardHandle,
            fit = fit,
            componentWidth = componentWidth,
            componentHeight = componentHeight
        )
}
