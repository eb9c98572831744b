/*
 * Shows five feedback categories as settings-style sub-menu rows and opens the send-feedback
 * screen when any row is tapped. onCreate sets up the toolbar and the RecyclerView, creates the
 * adapter, attaches the click listener, and then fills the list with addItems. The adapter must
 * exist before addItems runs, because every row is added through it.
 */
package com.torvoto.amorenmexico.views.feedback.choose

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity
import com.torvoto.amorenmexico.views.settings.SettingsAdapter
import com.torvoto.amorenmexico.views.settings.SettingsItem
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionViewHolder
import kotlinx.android.synthetic.main.activity_choose_feedback.*

class ChooseFeedbackActivity : BaseActivity() {
    // lateinit: assigned in onCreate before addItems or any click uses it; reading it earlier
    // throws UninitializedPropertyAccessException.
    private lateinit var adapter: SettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_feedback)

        // Init views
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        // A default LinearLayoutManager stacks the rows vertically, one per line, in the order
        // addItems adds them.
        recyclerView.layoutManager = LinearLayoutManager(this@ChooseFeedbackActivity)

        adapter = SettingsAdapter(this, recyclerView)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : SettingsAdapter.OnItemClickListener {
            // Every row leads to the same screen: neither position nor viewHolder is used, so
            // which category was tapped is not passed on.
            override fun onItemClick(position: Int, viewHolder: SettingsOptionViewHolder) {
                SendFeedbackActivity.open(this@ChooseFeedbackActivity)
            }
        })

        addItems()
    }

    // Rows appear in call order. Each is an OPTION_SUB_MENU item with 0 as its second argument,
    // followed by a title and a one-line description.
    private fun addItems() {
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "Tengo una idea", "Si tienes alguna idea para mejorar la app, compártela con nosotros"))
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "Encontré un error", "Si algo no te funciona o encontraste un error, dinos cómo sucedió, y lo solucionaremos"))
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "Tengo una duda", "Si tienes alguna duda mientras usas la app o algo no esta muy claro, dínoslo, y lo mejoraremos"))
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "No me gusta", "Si algo no te gusta en la app, dínoslo, y lo mejoraremos"))
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "Otros", "Cualquier otra cosa relacionada con la app, nos ayudas a mejorar"))
    }

    companion object {
        /**
         * The caller is an activity, so a plain explicit intent is enough and no task flags are
         * set.
         */
        fun open(context: BaseActivity) {
            val intent = Intent(context, ChooseFeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }
}
