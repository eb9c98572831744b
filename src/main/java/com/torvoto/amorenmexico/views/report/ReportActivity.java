/*
 * Shows a fixed list of reasons for reporting a topic and files a report against that topic once
 * the user picks one. openTopic passes the topic id through the launching Intent. onCreate reads
 * the id back and fills a SettingsAdapter with a category header and five options keyed by numeric
 * ids. The click listener maps each id to a complaint type string and asks for free text only for
 * the last option. sendReport then fetches the portal and the topic in turn before saving the
 * report and closing the screen.
 */
package com.torvoto.amorenmexico.views.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Report;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.views.settings.SettingsAdapter;
import com.torvoto.amorenmexico.views.settings.SettingsItem;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionViewHolder;
import com.parse.GetCallback;
import com.parse.ParseException;

public class ReportActivity extends BaseActivity {

    /**
     * The extra key written here must match the one read back in onCreate.
     */
    public static void openTopic(BaseActivity previousActivity, String topicId) {
        Intent intent = new Intent(previousActivity, ReportActivity.class);
        intent.putExtra("topicId", topicId);
        previousActivity.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private SettingsAdapter adapter;

    private String topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.report_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsAdapter(this, recyclerView);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);

        // Stays null when the launching Intent carries no topicId extra.
        topicId = getIntent().getStringExtra("topicId");

        addReportOptions();
    }

    /**
     * The ids checked here must match those given to the items in addReportOptions, and any other
     * id does nothing. For example, tapping the item built with 1503 sends
     * promotesViolenceOrDamageToAPersonOrAnAnimal with a null message.
     */
    private SettingsAdapter.OnItemClickListener onItemClickListener = new SettingsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int settingsId, SettingsOptionViewHolder settingsOption) {
            if (settingsId == 1501) {
                sendReport("itsAnnoyingOrBadTaste", null);
            } else if (settingsId == 1502) {
                sendReport("itsPornography", null);
            } else if (settingsId == 1503) {
                sendReport("promotesViolenceOrDamageToAPersonOrAnAnimal", null);
            } else if (settingsId == 1504) {
                sendReport("itsFakeOrFalseNews", null);
            } else if (settingsId == 1505) {
                // Only this option collects a message. The report is sent from onMessageInserted,
                // and cancelling the dialog sends nothing.
                DialogHelper.INSTANCE.showInsertTextDialog(getActivity(), getString(R.string.report), getString(R.string.send_report), new DialogHelper.OnSimpleInsertTextClickListener() {
                    @Override
                    public void onMessageInserted(String message) {
                        sendReport("otherProblem", message);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    };

    /**
     * Items appear in the order added: the header first, then the options 1501 to 1505. The first
     * four carry an example line as a second string, while the last has only its title.
     */
    private void addReportOptions() {
        adapter.addItem(new SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.choose_the_reason_for_your_report)));
        adapter.addItem(new SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 1501, getString(R.string.report_its_annoying_or_bad_taste), getString(R.string.report_its_annoying_or_bad_taste_example)));
        adapter.addItem(new SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 1502, getString(R.string.report_its_pornography), getString(R.string.report_its_pornography_example)));
        adapter.addItem(new SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 1503, getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal), getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal_example)));
        adapter.addItem(new SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 1504, getString(R.string.report_its_fake_or_false_news), getString(R.string.report_its_fake_or_false_news_example)));
        adapter.addItem(new SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 1505, getString(R.string.other_problem)));
    }

    /**
     * The portal and the topic are looked up one inside the other because the report needs both. A
     * failure at either step shows the exception text in a toast and leaves the screen open so the
     * user can try again.
     */
    private void sendReport(final String complaintType, final String message) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(final Portal portal, ParseException e) {
                if (e == null) {
                    Topic.find(topicId, new GetCallback<Topic>() {
                        @Override
                        public void done(Topic topic, ParseException e) {
                            if (e == null) {
                                Report report = new Report();
                                report.initTopicComplaint(portal, topic, complaintType, message);
                                // The save runs in the background and its outcome is not checked
                                // here. The activity finishes, and the success toast is shown as
                                // soon as the save has been started.
                                report.saveInBackground();
                                finish();
                                DialogHelper.INSTANCE.showToast(getActivity(), getString(R.string.your_report_has_been_sent), false);
                            } else {
                                DialogHelper.INSTANCE.showToast(getActivity(), e.toString(), false);
                            }
                        }
                    });
                } else {
                    DialogHelper.INSTANCE.showToast(getActivity(), e.toString(), false);
                }
            }
        });
    }

}
