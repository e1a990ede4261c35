/*
 * Lists the alarms as a grid of tiles fed from AlarmsListViewModel's LiveData. Each time that data
 * changes, it is reordered into an add-new tile, then the active alarms, then the inactive ones,
 * each group by time of day. The fragment also holds a 12/24 hour switch that writes the shared
 * ControllerSettings and redraws the grid, plus a help button and a message button.
 * ControllerUpdates decides whether the message button shows. The fragment passes itself as the
 * message dialog's callback so the dialog can ask it to re-evaluate that button.
 */
package com.zalveto.kidsalarmclock.alarmslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.activities.HelpActivity;
import com.zalveto.kidsalarmclock.controller.ControllerSettings;
import com.zalveto.kidsalarmclock.controller.Util;
import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.msgs.ControllerUpdates;
import com.zalveto.kidsalarmclock.msgs.DlgMsg;
import com.zalveto.kidsalarmclock.msgs.IMsgCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmsListFragment extends Fragment implements IMsgCallback {


    private AlarmRecyclerViewAdapter alarmRecyclerViewAdapter;
    private RecyclerView alarmsRecyclerView;
    private AlarmsListViewModel alarmsListViewModel;
    private ImageButton ibMsg;

    ControllerSettings ctSettings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs ControllerUpdates.checkUpdates with the named text file each time the fragment is
        // created.
        new ControllerUpdates().checkUpdates(getContext(), "kidsalarmclock.txt");

        ctSettings = new ControllerSettings(getContext());
        // The adapter gets this same ControllerSettings instance, so a change made by the switch
        // below is seen by every row it binds.
        alarmRecyclerViewAdapter = new AlarmRecyclerViewAdapter(ctSettings);
        alarmsListViewModel =  ViewModelProviders.of(this).get(AlarmsListViewModel.class);
        LiveData<List<Alarm>> alarmsLiveData = alarmsListViewModel.getAlarmsLiveData();
        // With the fragment as lifecycle owner, LiveData delivers updates only while the fragment
        // is started and drops the observer when it is destroyed.
        alarmsLiveData.observe(this, new Observer<List<Alarm>>() {
            @Override
            public void onChanged(@Nullable List<Alarm> alarms) {
                // A null list is ignored, and the adapter keeps its previous items.
                if(alarms!=null){
                    List<Alarm> actives = new ArrayList<>();
                    List<Alarm> inactives = new ArrayList<>();
                    List<Alarm> sorted = new ArrayList<>();

                    //sort in 2 groups
                    for (Alarm alarm:alarms)
                        if (alarm.isActive())
                            actives.add(alarm);
                        else
                            inactives.add(alarm);

                    //first, sort each group individually
                    Collections.sort(actives,new AlarmComparer());
                    Collections.sort(inactives,new AlarmComparer());

                    //first the dummy "add new" item, then the actives, then the inactives
                    sorted.add(new Alarm());
                    sorted.addAll(actives);
                    sorted.addAll(inactives);


                    alarmRecyclerViewAdapter.setAlarms(sorted);
                }

            }
        });

    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listalarms, container, false);

        alarmsRecyclerView = rootView.findViewById(R.id.fragment_listalarms_recylerView);

        //calculate columns
        float columnWidthDp = 116;
        // Util.calculateNoOfColumns turns the 116 dp column width into the grid's column count for
        // this context.
        int noOfColumns = Util.calculateNoOfColumns(getContext(), columnWidthDp);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), noOfColumns);
        alarmsRecyclerView.setLayoutManager(layoutManager);
        alarmsRecyclerView.setAdapter(alarmRecyclerViewAdapter);


        // set switch 24h
        Switch sw24h = rootView.findViewById(R.id.sw24h);
        sw24h.setChecked(ctSettings.is24h());
        sw24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ctSettings.setIs24h(isChecked,getContext());
                // Rows read is24h only when bound, so a full rebind is needed for every visible
                // time to switch format.
                alarmRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        // help button
        rootView.findViewById(R.id.ibHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iHelp=new Intent(v.getContext(), HelpActivity.class);
                startActivityForResult(iHelp, 1); //request code doesn't matter as the result isn't used
            }
        });


        // set message button
        ibMsg = rootView.findViewById(R.id.ibMsg);
        // It stays hidden until handleMsg, run in onResume, decides whether to show it.
        ibMsg.setVisibility(View.GONE);
        // Kept in a local because inside the click listener, this would mean the listener.
        IMsgCallback cb = this;
        ibMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getActivity().getSupportFragmentManager();
                DlgMsg dialog = DlgMsg.newInstance(cb);
                dialog.show(fm, "msgdlg");
            }
        });




        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        //re-evaluate the msg button, it is visible only in specific cases
        if (ibMsg!=null) {
            ControllerUpdates.handleMsg(ibMsg, getContext());
        }
    }

    @Override
    public void onMsgButtonChanged() {
        if (ibMsg!=null) {
            // Runs the same re-evaluation as onResume, triggered by the message dialog through
            // IMsgCallback.
            ControllerUpdates.handleMsg(ibMsg, getContext());
        }
    }
}
