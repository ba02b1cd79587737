/*
 * Binds AddressType contacts into rows that show a name, a one-line address, a checkbox, edit and
 * delete buttons, a device-contact icon and an optional letter group header. Selection lives in
 * selectedContacts, which the checkbox listeners change. Multi mode adds or removes entries, while
 * single mode keeps at most one. Each change is then reported through the checkedChanged callback.
 * Group headers are worked out during binding through groupMap. updateContactList swaps the data
 * and clears that map but posts no change notification itself.
 */
package com.branetec.mobile.library.checkout.ui.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper

class ContactsAdapter(
    var multiSelection: Boolean = false,
    private var contacts: List<AddressType> = listOf(),
    val selectedContacts: MutableList<AddressType> = mutableListOf()
) : RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder>() {

    /**
     * Nullable, so selection changes are reported only after onCheckedStateChanged has been
     * called; the edit and delete callbacks default to no-ops instead.
     */
    private var checkedChanged: ((Boolean, AddressType, Int) -> Unit)? = null
    private var editContactClicked: (AddressType, Int) -> Unit = { _, _ -> }
    private var deleteClicked: (AddressType, Int) -> Unit = { _, _ -> }
    /**
     * Maps a bound position to the letter it headed; it lives across binds, so each letter belongs
     * to the first position bound with it.
     */
    private val groupMap = HashMap<Int, Char>()

    override fun getItemCount() = contacts.size

    override fun onBindViewHolder(holder: ContactsViewHolder, position: Int) {
        val contact = contacts[position]
        val name = getName(contact)
        val addr = getContactAddress(contact)

        holder.itemView.contentDescription = holder.itemView.context.getString(
            R.string.accessibility_contacts_select_contact,
            AccessibilityHelper().getToggleContentDescription(contact)
        )

        holder.contactName.text = name
        holder.contactAddress.text = addr
        holder.contactEditButton.contentDescription = holder.contactEditButton.context.getString(R.string.accessibility_contacts_edit_button, addr)

        holder.contactCheckbox.visibility = if (multiSelection) VISIBLE else GONE
        holder.contactEditButton.setOnClickListener {
            editContactClicked(contact, position)
        }

        holder.contactDeleteButton.visibility = if (!AddressValidationUtils.isLocalDeviceContact(contact)) VISIBLE else GONE
        holder.contactDeleteButton.setOnClickListener {
            deleteClicked(contact, position)
        }

        holder.localContactIcon.visibility = if (AddressValidationUtils.isLocalDeviceContact(contact)) {
            VISIBLE
        } else {
            GONE
        }

        val checked = selectedContacts.contains(contact)
        // The listener is cleared before setting isChecked because a recycled holder still carries
        // the previous row's listener, which would otherwise fire and change selectedContacts for
        // the wrong contact.
        holder.contactCheckbox.setOnCheckedChangeListener(null)
        holder.contactCheckbox.isChecked = checked
        if (multiSelection) {
            holder.contactCheckbox.visibility = VISIBLE
            holder.contactCheckbox.setOnCheckedChangeListener { _, isChecked ->
                onMultiContextSelected(isChecked, contact, position)
            }
        } else {
            holder.contactCheckbox.visibility = VISIBLE
            // Single mode replaces the whole selection with this contact on check and empties it
            // on uncheck, so it never holds more than one entry.
            holder.contactCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedContacts.clear()
                    selectedContacts.add(contact)
                } else {
                    selectedContacts.clear()
                }
                checkedChanged?.invoke(isChecked, contact, position)
            }
        }

        // Tapping the cell toggles the checkbox, which runs whichever listener was set above, so
        // cell taps and checkbox taps share one path.
        holder.contactCell.setOnClickListener {
            holder.contactCheckbox.isChecked = !holder.contactCheckbox.isChecked
        }

        // For "Ann Lee" at 0, "Amy Fox" at 1 and "Bob Ray" at 2, binding 0 stores 0→'A' with a
        // header, 1 finds 'A' already claimed and shows a divider, and 2 stores 'B'; rebinding 0
        // later keeps its header.
        if (isGroupHeader(name, position)) {
            // The name always contains the joining space, so first() has a character to return; an
            // empty first name makes the space the group letter.
            holder.groupHeaderText.text = name.first().toString()
            holder.headerGroupView.visibility = VISIBLE
            holder.contactDivider.visibility = GONE
            groupMap[position] = name.first()
            FontUtils.setCustomFontBold(holder.groupHeaderText)
        } else {
            holder.headerGroupView.visibility = GONE
            holder.contactDivider.visibility = VISIBLE
        }

        FontUtils.setCustomFontRegular(holder.contactName)
        FontUtils.setCustomFontRegular(holder.contactAddress)
    }

    /**
     * Adds on check, removes the first equal entry on uncheck, and reports only after the list has
     * been updated.
     */
    private fun onMultiContextSelected(isChecked: Boolean, contact: AddressType, position: Int) {
        if (isChecked)
            selectedContacts.add(contact)
        else
            selectedContacts.remove(contact)

        checkedChanged?.invoke(isChecked, contact, position)
    }

    // A row shows a letter header if it already did, or if no row has claimed its first letter yet.
    private fun isGroupHeader(displayName: String, position: Int): Boolean {
        return if (groupMap.containsKey(position)) {
            true
        } else {
            !groupMap.containsValue(displayName.first())
                    && !groupMap.containsKey(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.contacts_list_item, null)
        return ContactsViewHolder(itemView)
    }

    inner class ContactsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerGroupView: LinearLayoutCompat = itemView.findViewById(R.id.header_group_view)
        val contactDivider: View = itemView.findViewById(R.id.divider)
        val groupHeaderText: TextView = itemView.findViewById(R.id.group_header_text)
        val contactCell: View = itemView.findViewById(R.id.contact_cell)
        val contactCheckbox: CheckBox = itemView.findViewById(R.id.contact_checkbox)
        val contactName: TextView = itemView.findViewById(R.id.contact_name)
        val contactAddress: TextView = itemView.findViewById(R.id.contact_address)
        val contactEditButton: ImageButton = itemView.findViewById(R.id.edit_contact_address_button)
        val contactDeleteButton: ImageButton = itemView.findViewById(R.id.delete_contact_address_button)
        val localContactIcon: ImageView = itemView.findViewById(R.id.local_contact_image)
    }

    /**
     * Non-blank parts are joined, with lines and state followed by a space, city by ", " and zip
     * last, e.g. "1 Main St Springfield, IL 62701". Blankness trims characters up to and including
     * the space character.
     */
    private fun getContactAddress(contact: AddressType): String {
        val sb = StringBuffer()
        contact.line1?.let {
            if (it.trim { c -> c <= ' ' }.isNotEmpty())
                sb.append(it + " ")
        }
        contact.line2?.let {
            if (it.trim { c -> c <= ' ' }.isNotEmpty())
                sb.append(it + " ")
        }
        contact.line3?.let {
            if (it.trim { c -> c <= ' ' }.isNotEmpty())
                sb.append(it + " ")
        }
        contact.city?.let {
            if (it.trim { c -> c <= ' ' }.isNotEmpty())
                sb.append(it + ", ")
        }
        contact.state?.let {
            if (it.trim { c -> c <= ' ' }.isNotEmpty()) {
                sb.append(it + " ")
            }
        }
        contact.zip?.let {
            if (it.trim { c -> c <= ' ' }.isNotEmpty()) {
                sb.append(it)
            }
        }
        return sb.toString()
    }

    /**
     * Clearing groupMap lets headers be reclaimed for the new list; the caller must notify the
     * adapter for rows to redraw.
     */
    fun updateContactList(contacts: List<AddressType>) {
        this.contacts = contacts
        this.groupMap.clear()
    }

    fun setEditContactListener(listener: (AddressType, Int) -> Unit) {
        editContactClicked = listener
    }

    fun onContactDeleteClicked(deleteContact: (AddressType, Int) -> Unit) {
        deleteClicked = deleteContact
    }

    fun getName(st: AddressType): String {
        return st.firstName + " " + st.lastName
    }

    /**
     * The callback receives the new checked state, contact and position after selectedContacts
     * already reflects the change.
     */
    fun onCheckedStateChanged(checkedChanged: (Boolean, AddressType, Int) -> Unit) {
        this.checkedChanged = checkedChanged
    }
}
