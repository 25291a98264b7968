/*
 * Shows a three-slot window over a floor list and lets the user pick one floor by tapping a slot
 * or pressing the up and down arrows. setFloors loads the list, fills the slots from the start and
 * redraws them. The arrows first move the selection between slots; only at the top or bottom slot
 * do they shift the window by one floor through floorListShift. Each selection highlights its slot
 * and passes the slot's Floor to the callback set with setCallback.
 */
package com.alvovex.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alvovex.app.R
import com.alvovex.app.domain.FloorDomain

import es.zaltaren.sdk.model.cartography.Floor

class ChooseFloorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the Floor of each chosen slot; while it is null, choosing a slot only moves the
     * highlight.
     */
    private var selectFloorCallback: ((Floor) -> Unit)? = null
    /**
     * The floors in the three visible slots; a slot stays null when the list has fewer floors than
     * slots.
     */
    private var currentFloors = Floors(null, null, null)
    private lateinit var topFloor: TextView
    private lateinit var middleFloor: TextView
    private lateinit var bottomFloor: TextView
    private lateinit var floorUpArrow: ImageView
    private lateinit var floorDownArrow: ImageView
    /**
     * Decides what the arrows do: they move between slots unless this is already the top or bottom
     * slot, where they scroll the window.
     */
    private lateinit var currentFloorChosen: FloorViewPosition
    private var allFloors: List<FloorDomain>? = null

    // Index in allFloors of the floor shown in the top slot
    private var floorListShift: Int = 0

    companion object {
        /**
         * Number of slots in the window and the largest floorListShift + slots may reach.
         */
        const val VISIBLE_FLOORS_SIZE = 3
    }

    init {
        inflate(context, R.layout.choose_floor_view, this)
        topFloor = findViewById(R.id.floorTop)
        middleFloor = findViewById(R.id.floorMiddle)
        bottomFloor = findViewById(R.id.floorBottom)
        floorUpArrow = findViewById(R.id.floorUp)
        floorDownArrow = findViewById(R.id.floorDown)
        initView()
        currentFloorChosen = FloorViewPosition.TOP
    }

    private fun initView() {
        topFloor.setOnClickListener {
            chooseTopFloor()
        }
        middleFloor.setOnClickListener {
            chooseMiddleFloor()
        }
        bottomFloor.setOnClickListener {
            chooseBottomFloor()
        }

        floorUpArrow.setOnClickListener {
            // Pressing up from the middle or bottom slot moves the selection up one slot; from the
            // top it tries to scroll.
            when (currentFloorChosen) {
                FloorViewPosition.TOP -> handleTopArrow()
                FloorViewPosition.MIDDLE -> chooseTopFloor()
                FloorViewPosition.BOTTOM -> chooseMiddleFloor()
                else -> {}
            }
        }

        floorDownArrow.setOnClickListener {
            when (currentFloorChosen) {
                FloorViewPosition.TOP -> chooseMiddleFloor()
                FloorViewPosition.MIDDLE -> {
                    // With only two floors the bottom slot is hidden, so down from the middle does
                    // nothing.
                    if (!onlyTwoFloors()) chooseBottomFloor()
                }
                FloorViewPosition.BOTTOM -> handleBottomArrow()
                else -> {}
            }
        }
    }

    private fun handleTopArrow() {
        // Scrolls up only when the window is not at the start of the list and the list is longer
        // than the window.
        if (floorListShift != 0 && moreThanThreeFloorsAvailable()) {
            floorListShift--
            allFloors?.let {
                // Refills all three slots from the new shift; with shift 1 they show list indices
                // 1, 2 and 3.
                currentFloors = currentFloors.copy(
                    topFloor = it[floorListShift],
                    middleFloor = it[floorListShift + 1],
                    bottomFloor = it[floorListShift + 2]
                )
            }
            refreshView()
            chooseTopFloor()
        }
    }

    private fun onlyTwoFloors() = allFloors != null && allFloors!!.size == 2

    private fun moreThanThreeFloorsAvailable(): Boolean {
        return allFloors != null && allFloors!!.size > VISIBLE_FLOORS_SIZE
    }

    private fun handleBottomArrow() {
        // Stops at the end of the list: with 5 floors the shift goes from 0 to 1 to 2, and at 2 +
        // 3 = 5 it stops. A null list passes this test but fails the next one.
        if (allFloors == null || floorListShift + VISIBLE_FLOORS_SIZE != allFloors!!.size) {
            if (moreThanThreeFloorsAvailable()) {
                floorListShift++
                allFloors?.let {
                    currentFloors = currentFloors.copy(
                        topFloor = it[floorListShift],
                        middleFloor = it[floorListShift + 1],
                        bottomFloor = it[floorListShift + 2]
                    )
                }
                refreshView()
                chooseBottomFloor()
            }
        }

    }

    private fun chooseTopFloor() {
        // The callback gets the slot's Floor; an empty slot changes the highlight without calling
        // it.
        currentFloors.topFloor?.floor?.let { selectFloorCallback?.invoke(it) }
        currentFloorChosen = FloorViewPosition.TOP
        setFloorAsChosen(topFloor)
    }

    private fun chooseMiddleFloor() {
        currentFloors.middleFloor?.floor?.let { selectFloorCallback?.invoke(it) }
        currentFloorChosen = FloorViewPosition.MIDDLE
        setFloorAsChosen(middleFloor)
    }

    private fun chooseBottomFloor() {
        currentFloors.bottomFloor?.floor?.let { selectFloorCallback?.invoke(it) }
        currentFloorChosen = FloorViewPosition.BOTTOM
        setFloorAsChosen(bottomFloor)
    }

    private fun setFloorAsChosen(floorView: TextView) {
        // Clears every slot first, so only the chosen slot keeps the rounded background.
        clearFloors()
        val background = ContextCompat.getDrawable(context, R.drawable.shape_rounded)
        floorView.background = background
    }

    private fun clearFloors() {
        topFloor.background = null
        middleFloor.background = null
        bottomFloor.background = null
    }

    fun setCallback(selectFloor: (Floor) -> Unit) {
        selectFloorCallback = selectFloor
    }

    fun setFloors(floors: List<FloorDomain>) {
        allFloors = floors
        floorListShift = 0
        // Resets the window to the start of the list before the slots are filled again.
        currentFloors = Floors(null, null, null)
        initFloors(floors)
        refreshView()
    }

    private fun initFloors(floors: List<FloorDomain>) {
        // Only indices 0 to 2 fill slots; later floors are reached by scrolling, and a shorter
        // list leaves the remaining slots null.
        floors.forEachIndexed { index, floor ->
            when (index) {
                0 -> currentFloors = currentFloors.copy(topFloor = floor)
                1 -> currentFloors =
                    currentFloors.copy(middleFloor = floor)
                2 -> currentFloors =
                    currentFloors.copy(bottomFloor = floor)
                else -> {}
            }

        }
    }

    private fun refreshView() {
        topFloor.text = currentFloors.topFloor?.floorName
        middleFloor.text = currentFloors.middleFloor?.floorName
        bottomFloor.text = currentFloors.bottomFloor?.floorName
        // Hides the bottom slot just when the list has exactly two floors.
        bottomFloor.visibility = if (onlyTwoFloors()) View.GONE else View.VISIBLE
    }

    enum class FloorViewPosition {
        TOP,
        MIDDLE,
        BOTTOM
    }

    /**
     * Holds the current window contents; each scroll or reload makes a new copy.
     */
    data class Floors(
        val topFloor: FloorDomain?,
        val middleFloor: FloorDomain?,
        val bottomFloor: FloorDomain?
    )
}
