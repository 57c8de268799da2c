/*
 * Shows the ringtones returned by RingtoneCatalog.loadRingtones in a vertical RecyclerView list
 * through a RingtoneAdapter. The list and adapter are built anew each time the fragment's view is
 * created.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.RingtoneCatalog;
import app.adapter.RingtoneAdapter;
import app.model.Ringtone;

import androidx.fragment.app.Fragment;

import com.garlavel.ut.R;

import java.util.ArrayList;

public class RingtonesFragment extends Fragment  {
    RecyclerView recyclerView;
    ArrayList<Ringtone> ringtones = new ArrayList<>();
    RingtoneAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        final View view = inflater.inflate(R.layout.ringtones_fragment, group, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // The loaded list replaces the initial empty one before the adapter is built, so the
        // adapter receives the loaded list.
        this.ringtones = RingtoneCatalog.loadRingtones();

        adapter = new RingtoneAdapter(getActivity(), ringtones);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;
    }

}
