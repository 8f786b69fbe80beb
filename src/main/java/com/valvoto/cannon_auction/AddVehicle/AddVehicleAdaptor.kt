/*
 * Shows one labelled spinner per VehicleDropDown and records the option picked in each row. When a
 * row binds, its spinner is filled with the field's options and preselected from the saved
 * jsonArray entry with the same ID. On its first bind the row appends a name/value/id map to
 * listSelected. Later picks overwrite that map's "value", and getSpinnerList hands the list to
 * callers.
 */
package com.valvoto.cannon_auction.AddVehicle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import org.json.JSONArray
import java.util.HashMap

class AddVehicleAdaptor(activity: FragmentActivity?, list: List<VehicleDropDown>, jsonAry: JSONArray?, itemListner: RecyclerViewItemListner) : RecyclerView.Adapter<AddVehicleAdaptor.ViewHolder>() {
    private var arrayList: List<VehicleDropDown> = list
    /**
     * One map per bound row, with keys "name", "value" and "id", indexed by adapter position.
     */
    private  var listSelected: ArrayList<HashMap<String,String>> = ArrayList()
    private var jsonArray:JSONArray? = null
    private var itemListener: RecyclerViewItemListner = itemListner
    private var clickedId:Int =0
    var context:FragmentActivity? = activity
    var pos:Int = 0
    val list: ArrayList<String> = ArrayList()
    init {
        this.jsonArray = jsonAry
    }
    override fun getItemCount(): Int {
        LogCalls_Debug.d("json",arrayList.size.toString())
        return  arrayList.size
    }
    override fun getItemId(position: Int): Long { return position.toLong() }
    /**
     * Each position is its own view type, so a holder is only recycled for the same row and never
     * shows another row's spinner.
     */
    override fun getItemViewType(position: Int): Int { return position
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.add_vehicle_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogCalls_Debug.d("json","onBindViewHolder: "+arrayList.get(position))
        val dropDown = arrayList [position]
        holder.tvName.text = dropDown.labelText
        // A row bound before keeps its entry and shows the choice stored in it again.
        val chosen = listSelected.getOrNull(position)?.get("value")
        showVehicleSpinner(dropDown.fieldValue,holder.spinner,position)
        if (chosen != null) { holder.spinner.setSelection(dropDown.fieldValue.indexOf(chosen)); return }
        var map:HashMap<String,String> = HashMap<String, String>()
        map.put("name",dropDown.labelText)
        // Read after showVehicleSpinner, so the stored value is the preselected option. For
        // example, with options ["Good","Fair"] and saved FieldValue "Fair" for this ID, selection
        // 1 gives "Fair"; with no match the first option is stored.
        map.put("value",holder.spinner.selectedItem.toString())
        map.put("id",dropDown.ID)
        // A map is appended on a row's first bind, so indexes in listSelected match adapter
        // positions while rows first bind in order.
        listSelected.add(map)
    }

    fun showVehicleSpinner(list: List<String>, spinner: Spinner, position: Int) {
        val arrayAdapter = context?.let { ArrayAdapter(it, android.R.layout.simple_spinner_item, list) }
        // context must be non-null here, or the `!!` throws before the spinner gets an adapter.
        arrayAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = arrayAdapter

        // select the item that matches this field's saved value
        try {
            for(i in 0 until list.size){
                // jsonArray is unwrapped before the null check below, so a null array lands in the
                // catch and the spinner keeps its first option.
                for(j in 0 until jsonArray!!.length()){
                    if(jsonArray!= null){
                        if(jsonArray!!.length()>0) {
                            // Only the saved entry with this row's ID is compared with the options.
                            if(jsonArray!!.getJSONObject(j).getString("ID") == arrayList[position].ID && jsonArray!!.getJSONObject(j).getString("FieldValue").equals(list.get(i))){
                                // If several options match the saved value, the last match wins
                                // because the loop keeps going.
                                spinner.setSelection(i)
                            }
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    // declare variables inside viewHolder
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),AdapterView.OnItemSelectedListener {
        val tvName: TextView = itemView.findViewById(R.id.tvVehiclePartsName)
        val spinner: Spinner = itemView.findViewById(R.id.spinnerVehiclePartsName)
        val layoutvehicle: LinearLayout = itemView.findViewById(R.id.layoutvehicle)
        init {// set Backgound color
            SetBackgroundColor(context!!).setTextViewtextColor(tvName)
            SetBackgroundColor(context!!).setTextInputtintColor(layoutvehicle)
            // The holder listens to its own spinner, so picks go to the row at its current
            // adapterPosition.
            spinner.onItemSelectedListener = this
        }
        override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, id: Long) {
            LogCalls_Debug.d("json","pos"+adapterPosition)
            val vehicleTxt =  spinner.getItemAtPosition(position).toString()
            // Writes into the map made at first bind, which is the same object held in the list
            // that getSpinnerList returns.
            listSelected.get(adapterPosition).put("value",vehicleTxt)
            getloop()
        }
        override fun onNothingSelected(p0: AdapterView<*>?) {

        }
    }
    /**
     * Only logs each stored value and changes nothing.
     */
    private fun getloop() {
        LogCalls_Debug.d("json","size"+listSelected.size)
        for (i in 0 until listSelected.size){
            LogCalls_Debug.d("json","val "+i+" value "+ listSelected.get(i).get("value").toString())
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so later picks show up in it.
     */
    fun getSpinnerList(): ArrayList<HashMap<String, String>> {

        return listSelected

    }
}
