package com.bravelin.uprojgaarsamachaar.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.bravelin.uprojgaarsamachaar.R
import com.bravelin.uprojgaarsamachaar.data.model.SideMenu

/**
 * This class serves as the adapter for the side navigation menu list.
 */
class CustomExpandableListAdapter(
    mContext: Context,
    private val menuItemList: List<SideMenu>
) : BaseExpandableListAdapter() {

    /**
     * layout inflater variable
     */
    private val mLayoutInflater: LayoutInflater


    /**
     * returns child item of the expanded list.
     *
     * @param listPosition position of group item/parent item
     * @param expandedListPosition position of child of the expanded parent item
     * @param isLastChild True if the child is last item of the group
     * @param convertView view
     * @param parent parent view
     * @return view
     */
    override fun getChildView(listPosition: Int, expandedListPosition: Int,
                              isLastChild: Boolean, convertView: View?, parent: ViewGroup): View? {

        // A recycled row view is reused when given; a new one is inflated only when none is
        // passed.
        var convertView = convertView
        // getChild always returns an empty string, so the cast holds and the text is blank.
        val expandedListText = getChild(listPosition, expandedListPosition) as String

        if (convertView == null) {
            // Inflated with a null parent, so layout params from the root of list_item are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.list_item, null)
        }

        val expandedListTextView = convertView
                ?.findViewById<View>(R.id.expandedListItem)
                    as TextView

        expandedListTextView.text = expandedListText

        return convertView
    }

    /**
     * returns specific group item of the list.
     *
     * @param listPosition position of group item/parent item
     * @return string value
     */
    override fun getGroup(listPosition: Int): String? {
        // The label is the menu text; the cast in getGroupView fails if it is null.
        return menuItemList[listPosition].label
    }

    /**
     * returns size of the group item of the list
     *
     * @return number of group items
     */
    override fun getGroupCount(): Int {
        return menuItemList.size
    }



    /**
     * returns group view of the list
     *
     * @param listPosition position of group item/parent item
     * @param isExpanded if the group is in expanded state
     * @param convertView view
     * @param parent parent view
     * @return view
     */
    override fun getGroupView(listPosition: Int, isExpanded: Boolean,
                              convertView: View?, parent: ViewGroup): View? {

        var convertView = convertView
        // The cast throws if the label of the SideMenu is null.
        val listTitle = getGroup(listPosition) as String

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_group, null)
        }


        val listTitleTextView =
                convertView?.findViewById<View>(R.id.listTitle)
                        as TextView
        // Passing a null typeface keeps the default family and only makes it bold.
        listTitleTextView.setTypeface(null, Typeface.BOLD)
        listTitleTextView.text = listTitle

        return convertView
    }


    /**
     * returns specific child item of a specific group.
     *
     * @param listPosition position of group item/parent item
     * @param expandedListPosition position of child of the expanded parent item
     * @return Any child item
     */
    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        // Groups have no children, since getChildrenCount returns 0, so this is never needed for
        // real data.
        return ""
    }


    /**
     * returns id of a specific child of specific group.
     *
     * @param listPosition position of group item/parent item
     * @param expandedListPosition position of child of the expanded parent item
     * @return long id
     */
    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // Ids are positions only, which matches hasStableIds returning false.
        return expandedListPosition.toLong()
    }

    /**
     * returns id of a group item of the list.
     *
     * @param listPosition position of group item/parent item
     * @return long id
     */
    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    init {
        mLayoutInflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Every group reports no children, so the menu shows a flat list of labels.
     */
    override fun getChildrenCount(listPosition: Int): Int { return 0 }
    override fun hasStableIds(): Boolean { return false }
    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean { return true }
}
