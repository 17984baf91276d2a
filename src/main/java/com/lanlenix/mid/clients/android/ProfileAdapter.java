/*
 * Binds the activity's Profile rows to row views and turns a tap on a row's icon into a listener
 * call: a new-profile action for the create row, or a delete request for a stored profile. The row
 * count comes from the ArrayAdapter's own item list, which the activity fills. getView and action
 * read the passed-in list by position, so both lists must hold the same rows in the same order.
 */
package com.lanlenix.mid.clients.android;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.List;

public class ProfileAdapter extends ArrayAdapter<ProfileActivity.Profile> {

    private List<ProfileActivity.Profile> mProfiles;
    private IProfileActivityListener mListener;

    /**
     * The list is kept here but not handed to the superclass, so the adapter has no items until
     * add is called.
     */
    public ProfileAdapter(Context context, int textViewResourceId, List<ProfileActivity.Profile> objects, IProfileActivityListener listener) {

        super(context, textViewResourceId);

        mProfiles = objects;
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        /*
            Inflate the layout only once and reuse it
         */
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = vi.inflate(R.layout.profile_row, null);
        }

        TextView titleText = (TextView) view.findViewById(R.id.text1);
        TextView bodyText = (TextView) view.findViewById(R.id.text2);
        ImageView img = (ImageView) view.findViewById(R.id.new_delete);

        // The listener is set again on every bind because a recycled view may have served another
        // position.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(position);
            }
        });

        ProfileActivity.Profile profile = mProfiles.get(position);

        if (profile != null) {

            if (profile.isNewProfile()) {
                if (titleText != null) {
                    titleText.setText(R.string.create_new_profile);
                }

                if (bodyText != null) {
                    bodyText.setText(R.string.create_new_profile_details);
                }

                if (img != null) {
                    img.setImageResource(R.drawable.ic_action_new);
                }
            } else {
                if (titleText != null) {
                    titleText.setText(profile.getHandler().getProfileName());
                }

                if (bodyText != null) {
                    // Challenge and synchronized modes show a localized label; any other mode
                    // shows its toString value.
                    if (profile.getHandler().getClientMode() == Setting.Value.CHALLENGE) {
                        bodyText.setText(getContext().getResources().getString(R.string.mech_type_challenge));
                    } else if (profile.getHandler().getClientMode() == Setting.Value.SYNCHRONIZED) {
                        bodyText.setText(getContext().getResources().getString(R.string.mech_type_sync));
                    } else {
                        bodyText.setText(profile.getHandler().getClientMode().toString());
                    }
                }

                if (img != null) {
                    img.setImageResource(R.drawable.ic_action_discard);
                }
            }
        }

        return view;
    }

    /**
     * Called from a row's icon. position indexes mProfiles, so this relies on that list matching
     * the rows on screen.
     */
    protected void action(int position) {

        Log.d("TruId", "ProfileActivity: position clicked: " + position);

        ProfileActivity.Profile profile = mProfiles.get(position);

        if (profile.isNewProfile()) {
            mListener.createNewProfile();
        } else {
            mListener.deleteProfile(profile.getHandler());
        }
    }
}
