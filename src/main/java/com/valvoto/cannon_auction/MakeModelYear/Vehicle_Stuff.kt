/*
 * Builds the lists behind vehicle form spinners and maps saved values back to spinner positions.
 * Year lists start with a "Vehicle Year" prompt, followed by next year counting down to 1900.
 * Make, model and dealer lists become VehcileMakeModel entries headed by a prompt whose ID is
 * "-00", so in those lists index 0 is the prompt, and the lookup methods fall back to 0 when
 * nothing matches. The keyboard helper keeps the last accepted VIN text in the shared strVin
 * field.
 */
package com.valvoto.cannon_auction.MakeModelYear

import android.graphics.Rect
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.valvoto.cannon_auction.AddVehicle.Dealer
import com.valvoto.cannon_auction.AddVehicle.MakeOfVehicle
import com.valvoto.cannon_auction.AddVehicle.Model.SpecifixMakeModel
import java.util.Calendar

class Vehicle_Stuff {

    fun refrenceOfWidgtes(): ArrayList<String> {
        val listYear = ArrayList<String>()
        listYear.add("Vehicle Year")
        // If the calendar year is Y, the list is the prompt, Y+1, Y, Y-1 and so on down to 1900,
        // with 1900 included.
        val present = Calendar.getInstance().get(Calendar.YEAR) + 1
        for (i in present downTo 1900) {
            listYear.add("$i")
        }
        return listYear
    }

    var strVin:String?=null
    /**
     * Returns strVin straight after registering the listener, before any layout pass runs, so the
     * result is the value passed in. Later VIN changes reach only the field. Each call adds one
     * more listener.
     */
    fun keyBoard_up_Down(layoutRoot: LinearLayout, etVin: EditText,strVin:String?): String? {
        this.strVin=strVin
        layoutRoot.viewTreeObserver.addOnGlobalLayoutListener {
            val r: Rect = Rect()
            layoutRoot.getWindowVisibleDisplayFrame(r)
            val screenHeight: Int = layoutRoot.rootView.height

            // r.bottom is the position above soft keypad or
            // device button.
            // if keypad is shown, the r.bottom is smaller than
            // that before.
            val keypadHeight: Int =
                screenHeight - (r.bottom - r.top)

            // keypadHeight is the root view height minus the visible frame height. For example, a
            // 2000 px root with a 1200 px visible frame gives 800, which counts as the keyboard
            // being up.
            if (keypadHeight > 500) {
                Log.d("json", "keyboard up")
                // keyboard is opened

            } else {
                // With the keyboard down, text longer than six characters that differs from the
                // stored VIN drops focus and becomes the stored VIN, so later layout passes with
                // the same text do not clear focus again.
                if (etVin.text.toString().length > 6) {
                    if (this.strVin!=etVin.text.toString()) {
                        etVin.clearFocus()
                        this.strVin=etVin.text.toString()
                    }
                }
                Log.d("json", "keyboard close")
            }
        }
        return this.strVin
    }

    fun setSpinnerMake(listmake: List<MakeOfVehicle>): ArrayList<VehcileMakeModel> {
        val arrayListMake = ArrayList<VehcileMakeModel>()
        val vehcileMakeModelPrompt = VehcileMakeModel()
        vehcileMakeModelPrompt.model = "Vehicle Make"
        vehcileMakeModelPrompt.modelID = "-00"
        arrayListMake.add(vehcileMakeModelPrompt)
        // An exception while reading items is logged, and the list built so far is returned with
        // its prompt still in place.
        try {
            for (i in listmake.indices) {
                val vehcileMakeModel = VehcileMakeModel()
                vehcileMakeModel.model = listmake[i].make
                vehcileMakeModel.modelID = listmake[i].makeID
                arrayListMake.add(vehcileMakeModel)
            }

        } catch (e: Exception) {
            Log.d("json error", "setSpinnerMake: ${e.message}")
        }
        return arrayListMake
    }

    /**
     * Same shape as setSpinnerMake with a "Vehicle Model" prompt, and setSpinnerDealer below takes
     * its labels and IDs from dealerTitle and dealerID.
     */
    fun setSpinnerModel(listModel: List<SpecifixMakeModel>): ArrayList<VehcileMakeModel> {
        val arrayListModel = ArrayList<VehcileMakeModel>()
        try {
            val vehcileMakeModel = VehcileMakeModel()
            vehcileMakeModel.model = "Vehicle Model"
            vehcileMakeModel.modelID = "-00"
            arrayListModel.add(vehcileMakeModel)
            for (i in listModel.indices) {
                val vehcileMakeModel = VehcileMakeModel()
                vehcileMakeModel.model = listModel[i].model
                vehcileMakeModel.modelID = listModel[i].modelID
                arrayListModel.add(vehcileMakeModel)
            }
        } catch (e: Exception) {
            Log.d("json", "setSpinnerModel: ")
        }
        return arrayListModel
    }
    fun setSpinnerDealer(listModel: List<Dealer>): ArrayList<VehcileMakeModel> {
        val arrayListModel = ArrayList<VehcileMakeModel>()
        try {
            val vehcileMakeModel = VehcileMakeModel()
            vehcileMakeModel.model = "Select Dealership"
            vehcileMakeModel.modelID = "-00"
            arrayListModel.add(vehcileMakeModel)
            for (i in listModel.indices) {
                val vehcileMakeModel = VehcileMakeModel()
                vehcileMakeModel.model = listModel[i].dealerTitle
                vehcileMakeModel.modelID = listModel[i].dealerID
                arrayListModel.add(vehcileMakeModel)
            }
        } catch (e: Exception) {
            Log.d("json", "setSpinnerDealer: ")
        }
        return arrayListModel
    }

    /**
     * Produces the same list as refrenceOfWidgtes.
     */
    fun setSpinnerYear(): ArrayList<String> {
        val listYear = ArrayList<String>()
        val increment=1
        listYear.add("Vehicle Year")
        var present = Calendar.getInstance().get(Calendar.YEAR)
        present+=increment
        for (i in present downTo 1900) {
            listYear.add("$i")
        }
        return listYear
    }

    /**
     * Compares IDs ignoring case and returns the first match. For example, "-00" matches the
     * prompt at 0, and an unknown ID also yields 0.
     */
    fun setMakeSelection(make: String, arrayListModel:  ArrayList<VehcileMakeModel>): Int {
        for (i in arrayListModel.indices) {
            if (make.equals(arrayListModel[i].modelID, true)) {

               return i
            }
        }
        return 0
    }
    /**
     * Sets the spinner directly on the first case-insensitive ID match, and when nothing matches
     * the current selection stays unchanged.
     */
    fun setSpinnerSelection(model: String,
                            arrayListMake: ArrayList<VehcileMakeModel>,
                            spinnerModel: Spinner) {
        for (i in arrayListMake.indices) {
            if (model.equals(arrayListMake[i].modelID, true)) {
                Log.d("json", "setSpinnerSelection: equal")
                spinnerModel.setSelection(i)
                break
            }
        }
    }
    /**
     * Ignores the list and spinner arguments and returns a single entry built from strMake and
     * makeID with no prompt, so a null strMake makes that entry's toString throw.
     */
    fun setSpinnerMake(
        arrayListModel:  ArrayList<VehcileMakeModel>,
        spinnerMake: Spinner,
        strMake: String?,
        makeID: String?
    ): ArrayList<VehcileMakeModel> {
        val arrayListMake = ArrayList<VehcileMakeModel>()
        val vehicleMake = VehcileMakeModel()
        vehicleMake.model = strMake
        vehicleMake.modelID = makeID
        arrayListMake.add(vehicleMake)

        return arrayListMake

    }
    /**
     * Like the method above, but builds the single entry from strModel and modelID.
     */
    fun setSpinnerModel(
        arrayListMake:  ArrayList<VehcileMakeModel>,
        spinnerModel: Spinner,
        strModel: String?,
        modelID: String?
    ): ArrayList<VehcileMakeModel> {
        val arrayListModel = ArrayList<VehcileMakeModel>()
        val vehicleModel = VehcileMakeModel()
        vehicleModel.model = strModel
        vehicleModel.modelID = modelID
        arrayListModel.add(vehicleModel)

        return arrayListModel

    }
    /**
     * Exact string match, falling back to 0, the prompt in the year lists.
     */
    fun setSpinnerSelection_Year(modelYear: String, arrSpinnerYear: ArrayList<String>): Int {
        for (i in arrSpinnerYear.indices) {
            if (modelYear == arrSpinnerYear[i]) return i
        }
        return 0
    }
    /**
     * Each returned list holds only its prompt entry, because the inputs are empty.
     */
    fun setInitialValuesSpinner(): Pair<ArrayList<VehcileMakeModel>, ArrayList<VehcileMakeModel>> {
        val arrayListModel = setSpinnerModel(ArrayList())
        val arrayListMake = setSpinnerMake(ArrayList())
        setSpinnerMake(ArrayList())
        return Pair(arrayListMake, arrayListModel)

    }
}
