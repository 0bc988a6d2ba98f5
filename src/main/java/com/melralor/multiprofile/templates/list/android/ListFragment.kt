/*
 * Shows the role-selection screen: a themed header and a vertical list of the roles passed in its
 * arguments. A tapped role's id is forwarded to the template controller. The roles come from the
 * "roles" argument that ListTemplateController sets before it pushes the fragment.
 */
package com.melralor.multiprofile.templates.list.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooRole
import com.melralor.multiprofile.databinding.MultiprofileListBinding
import com.melralor.multiprofile.templates.list.ListController

class ListFragment: MooFragment(), ListAdapter.OnClickItem {

    private var _binding: MultiprofileListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    /**
     * The roles are read once, on first access; a missing argument, or a value that is not a List,
     * gives an empty list.
     */
    val roles: List<MooRole> by lazy {
        (arguments?.getSerializable("roles") as? List<MooRole>) ?: listOf()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = MultiprofileListBinding.inflate(inflater, container, false)
        val root = binding.root

        applyTheme()

        binding.logo.setImage(getImage("logo"))
        binding.title.text = getString("loginAs")
        binding.subtitle.text = getString("selectProfile")

        val recyclerView = binding.list
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val adapter = ListAdapter(viewResources, this)
        adapter.update(roles)
        recyclerView.adapter = adapter

        return root
    }


    fun applyTheme() {
        theme.getStyle("title")?.let {
            binding.title.style = it
        }

        theme.getStyle("subtitle")?.let {
            binding.subtitle.style = it
        }
    }

    /**
     * The template controller must implement ListController; it forwards the id to the module,
     * which sets the session's current role.
     */
    override fun onClick(item: MooRole, position: Int) {
        (templateController as ListController).setRole(item.id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after the view is destroyed stops the fragment from holding views
        // it no longer shows.
        _binding = null
    }
}
