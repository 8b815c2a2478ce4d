/*
 * Lists ten bundled ringtones in a RecyclerView beside a separate random-sound row, and lets the
 * user check one, preview one, and narrow the list by name. onCreateView builds the view once and
 * starts UpdateSounds. Its background step, LoadSounds, fills mySoundList and OriginalList and
 * marks the sound already named in SoundPickerActivity's static selection. onPostExecute then
 * refreshes the list or restores the random row. The selection lives in SoundPickerActivity's
 * static selectedType, selectedPosition, selectedPath, selectedName and selectedMode, which both
 * row clicks and the random row rewrite. SearchFilter and ClearSearch swap mySoundList and
 * SoundCheckBoxState between filtered and full versions, always replacing the two together so
 * their indices stay aligned.
 */
package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LoudFragment extends Fragment {

    /**
     * Prefix for the elapsed time shown during playback: joined with the two-digit seconds, 7
     * seconds becomes "0:07".
     */
    private String SecondsStr;
    private String mySoundName;
    private String RandomStr;
    private String RandomStr2;
    /**
     * Read from preferences in onCreateView before the adapter exists, because every SoundsView
     * constructor styles its views with these values.
     */
    private int TextColorPosition, DefaultTtlColor, TxtChosenColor, TtlChosenColor;
    private Typeface TextFont;
    private float TitleSizeID, TextSizeID;
    private ProgressBar LoadingIndic;
    private LinearLayout RandSndLayout;
    private View view;
    private AppCompatRadioButton RandSndCheckBox;
    private RecyclerView SoundsRecyclerview;
    RecyclerSoundsAdapter SoundsAdapter;
    /**
     * The rows currently shown, possibly a filtered subset of SoundsAdapter.OriginalList. Each
     * row's "Position" keeps its index in the full list, so it differs from the row's index here
     * once a filter has dropped rows.
     */
    ArrayList<HashMap<String, Object>> mySoundList;
    /**
     * One flag per row of mySoundList, at the same index. It is rebuilt as all false whenever
     * mySoundList is replaced, and the checked row is then set true.
     */
    ArrayList<Boolean> SoundCheckBoxState;
    private int StartDrawable;
    private int PauseDrawable;
    private Context context;
    private Activity context2;
    /**
     * CheckRandom and CheckedPosition are results of LoadSounds that onPostExecute reads and then
     * resets.
     */
    private boolean CheckRandom = false;
    private int CheckedPosition;

    /**
     * Runs on the AsyncTask worker. It builds one row map per bundled sound and finds the row
     * matching a selection already made on this tab (selectedType 0). If a row matches, it reports
     * that row to the activity; if the tab's selection matches no row, it flags the random option.
     */
    private void LoadSounds() {

        // -1 means no row matched; it stays -1 unless the loop finds the selected path or title.
        CheckedPosition = -1;

        String RingPath = "", RingTitle = "";
        int CheckedSound;

        if (SoundPickerActivity.selectedType == 0) {
            RingPath = SoundPickerActivity.selectedPath;
            RingTitle = SoundPickerActivity.selectedName;
            CheckedSound = 1;
        } else CheckedSound = 0;

        String SoundTitle = mySoundName;
        int RingTime = 0;
        String SoundTime = "";
        int SoundPosition = 0;

        // Both arrays are indexed by sound number 1 to 10, and index 0 is an unused filler. Row
        // index r therefore reads index r + 1, as the setSelectedSound call below does.
        String[] SoundTimeStr = {"", "0:07", "0:29", "0:15", "0:27", "0:05", "0:04", "0:04", "0:14", "0:05", "0:03"};
        int[] SoundTimeInt = {0, 7, 29, 15, 27, 5, 4, 4, 14, 5, 3};

        for (int i = 1; i < 11; i++) {

            String SoundNum = String.valueOf(i);

            // Each raw resource URI is its own path, so the stored selectedPath can be compared
            // with it directly.
            String SoundPath = "android.resource://com.evribex.milleniumalarmplus/raw/ringtone_" + SoundNum;
            String MySoundTitle = SoundTitle + " " + SoundNum;
            SoundTime = SoundTimeStr[i];
            RingTime = SoundTimeInt[i];

            HashMap<String, Object> SoundHashMap = new HashMap<>();
            SoundHashMap.put("SoundPath", SoundPath);
            SoundHashMap.put("SoundName", MySoundTitle);
            SoundHashMap.put("SoundDuration", SoundTime);
            SoundHashMap.put("SoundDurationNum", RingTime);
            SoundHashMap.put("SoundPlay", 0);
            SoundHashMap.put("Position", SoundPosition);

            mySoundList.add(SoundHashMap);

            // A match by path is tried first, then by title. A title match replaces RingPath with
            // the row's own path before it is reported. With selectedPath ending in "ringtone_3",
            // the third pass matches and CheckedPosition becomes 2.
            if (CheckedSound != 0) {

                if (SoundPath.equals(RingPath)) {
                    CheckedPosition = i - 1;
                    RingPath = SoundPath;
                    RingTitle = MySoundTitle;
                } else if (MySoundTitle.equals(RingTitle)) {
                    CheckedPosition = i - 1;
                    RingPath = SoundPath;
                    RingTitle = MySoundTitle;
                }
            }
            SoundPosition += 1;
        }

        // OriginalList becomes a separate list holding the same map objects, so later filtering
        // never shrinks it.
        if (mySoundList != null) {
            SoundCheckBoxState = new ArrayList<>(Arrays.asList(new Boolean[mySoundList.size()]));
            Collections.fill(SoundCheckBoxState, false);
            SoundsAdapter.OriginalList = new ArrayList<>(mySoundList);
        }
        try {

            // With CheckedPosition 2, row 2 is checked and its duration comes from SoundTimeStr[3]
            // and SoundTimeInt[3].
            if (CheckedPosition > -1) {
                SoundCheckBoxState.set(CheckedPosition, true);
                ((SoundPickerActivity) getActivity()).setSelectedSound(RingTitle, RingPath, 5, SoundTimeStr[CheckedPosition + 1], SoundTimeInt[CheckedPosition + 1], CheckedPosition, 0);
                CheckRandom = false;
            } else if (CheckedSound != 0) CheckRandom = true;

        } catch (Exception e) {
            if (CheckedSound != 0) CheckRandom = true;
        }
    }

    /**
     * The scroll runs after the given delay, on the looper of the thread that created the Handler,
     * so it follows the adapter refresh posted just before it. A failure, such as the view being
     * gone, is ignored.
     */
    private void SmoothScroll(final int pos, long timer) {
        new Handler().postDelayed(() -> {
            try {
                SoundsRecyclerview.smoothScrollToPosition(pos);
            } catch (Exception ignored) {
            }
        }, timer);
    }

    /**
     * Reads name, path, duration text and seconds from the row at this index of the current,
     * possibly filtered, list and passes them to the activity as the new selection.
     */
    private void setCheckedInfos(int position) {
        HashMap<String, Object> TempHashMap = mySoundList.get(position);
        String RingTitle = (String) TempHashMap.get("SoundName");
        String RingPath = (String) TempHashMap.get("SoundPath");
        String SoundTime = (String) TempHashMap.get("SoundDuration");
        int SoundTimeNum = (int) TempHashMap.get("SoundDurationNum");
        ((SoundPickerActivity) getActivity()).setSelectedSound(RingTitle, RingPath, 5, SoundTime, SoundTimeNum, position, 0);
    }

    /**
     * Acts only while a filter has shortened the list. It restores the full list, re-checks the
     * selected sound at its full-list index, refreshes the adapter and scrolls to that sound.
     */
    void ClearSearch() {
        try {
            if (mySoundList.size() < SoundsAdapter.OriginalList.size()) {

                int position = -1;
                if (SoundPickerActivity.selectedPosition > -1 && SoundPickerActivity.selectedType == 0) {
                    // The checked sound's index in the full list, found by its path: the filter
                    // may have left it out, and then the stored index is no filtered row.
                    for (HashMap<String, Object> row : SoundsAdapter.OriginalList) {
                        if (SoundPickerActivity.selectedPath.equals(row.get("SoundPath"))) position = (int) row.get("Position");
                    }
                    // If no row in the full list has the selected path, position stays -1,
                    // selectedPosition is set to -1, and no row is checked.
                    SoundPickerActivity.selectedPosition = position;
                }

                // This empties the list object that the last filter published before the field
                // takes a fresh copy of the full list.
                mySoundList.clear();
                mySoundList = new ArrayList<>(SoundsAdapter.OriginalList);

                SoundCheckBoxState = new ArrayList<>(Arrays.asList(new Boolean[mySoundList.size()]));
                Collections.fill(SoundCheckBoxState, false);

                // After the loop above, selectedPosition equals position, so the flag lands at the
                // full-list index.
                if (position != -1) {
                    SoundCheckBoxState.set(SoundPickerActivity.selectedPosition, true);
                }

                UpdateAdapter();

                if (position != -1)
                    SmoothScroll(SoundPickerActivity.selectedPosition, 50);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Unchecks the random row after 20 ms. Failures, such as the view not being built yet, are
     * ignored.
     */
    void DisableCheck() {

        new Handler().postDelayed(() -> {

            try {
                if (RandSndCheckBox.isChecked()) {
                    RandSndCheckBox.setChecked(false);
                    // Shows the unchecked state at once instead of animating the change.
                    RandSndCheckBox.jumpDrawablesToCurrentState();
                }
            } catch (Exception ignored) {
            }
        }, 20);

    }

    /**
     * getFilter returns a new SearchFilter on each call, so every query gets its own scroll, check
     * and list fields.
     */
    void FilterSearch(String text) {
        try {
            SoundsAdapter.getFilter().filter(text);
        } catch (Exception ignored) {
        }
    }

    void UpdateAdapter() {
        try {
            SoundsAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a container no view is created and null is returned.
        if (container == null) {
            return null;
        }

        // The view and all setup are built only once. Later calls reuse the cached view and reload
        // nothing.
        if (view == null) {

            view = inflater.inflate(R.layout.soundfragment, container, false);
            context2 = getActivity();
            context = context2.getApplicationContext();
            super.onCreate(savedInstanceState);

            StartDrawable = R.drawable.ic_start;
            PauseDrawable = R.drawable.ic_pause;

            // The preferences store indexes into the TextColors array, defaulting to 20 for titles
            // and 0 for text. An index with no resource falls back to TitlesColors.
            int TitlesColor = MySharedPreferences.readInteger(context, "TitlesColor", 20);
            TextColorPosition = MySharedPreferences.readInteger(context, "TextColor", 0);
            TypedArray AttributeArray = context.getResources().obtainTypedArray(R.array.TextColors);
            int TitleColorID = AttributeArray.getResourceId(TitlesColor, R.color.TitlesColors);
            int TextColorID = AttributeArray.getResourceId(TextColorPosition, R.color.TitlesColors);
            AttributeArray.recycle();
            DefaultTtlColor = ContextCompat.getColor(context, R.color.TitlesColors);
            TxtChosenColor = ContextCompat.getColor(context, TextColorID);
            TtlChosenColor = ContextCompat.getColor(context, TitleColorID);

            int FontID = MySharedPreferences.readInteger(context, "TextFont", 1);
            String[] TextFont_FontNames = context.getResources().getStringArray(R.array.TextFontArray);
            TextFont = AlarmUtils.getFontTypeface(FontID, context, TextFont_FontNames);

            int TextSizePos = MySharedPreferences.readInteger(context, "TextSize", 3);
            AttributeArray = context.getResources().obtainTypedArray(R.array.TextSizes);
            int txtSize = AttributeArray.getResourceId(TextSizePos, R.dimen.text_size5);
            TextSizeID = context.getResources().getDimension(txtSize);
            AttributeArray.recycle();
            // Both sizes are derived from one base dimension: a base of 20 px gives 22 px titles
            // and 19 px text.
            TitleSizeID = TextSizeID * 1.1f;
            TextSizeID = TextSizeID * 0.95f;

            // The random choice is stored with path "0" and selectedMode 6 instead of a real sound
            // path.
            RandomStr = String.valueOf(0);
            RandomStr2 = getString(R.string.Random2) + " " + getString(R.string.LoudSound);

            SecondsStr = "0:";
            mySoundName = getString(R.string.SelectRingtone);

            mySoundList = new ArrayList<>();

            SoundsRecyclerview = view.findViewById(R.id.SoundsRecyclerview);
            RandSndLayout = view.findViewById(R.id.RandSndLayout);

            SoundsAdapter = new RecyclerSoundsAdapter();
            SoundsRecyclerview.setAdapter(SoundsAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
            layoutManager.supportsPredictiveItemAnimations();
            SoundsRecyclerview.setLayoutManager(layoutManager);

            LoadingIndic = view.findViewById(R.id.LoadingIndic);

            RandSndCheckBox = view.findViewById(R.id.RandSndCheckBox);
            TextView RandSndName = view.findViewById(R.id.RandSndName);
            RandSndName.setTextColor(TtlChosenColor);
            RandSndName.setTypeface(TextFont);
            RandSndName.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
            if (TextColorPosition == 1 || TextColorPosition == 3)
                RandSndName.setShadowLayer(1, DefaultTtlColor, 0, 0);

            // Selecting random unchecks the previous choice, then writes the random marker into
            // the shared selection fields.
            RandSndLayout.setOnClickListener(v -> {

                // A click on an already-checked random row changes nothing.
                if (RandSndCheckBox.isChecked()) return;

                if (mySoundList == null || mySoundList.size() == 0) {

                    String NoRingStr = "No sound!";
                    // getString fails when the fragment is not attached, and then the built-in
                    // text is used.
                    try {
                        NoRingStr = getString(R.string.AlarmSelectSndNature) + "!";
                    } catch (Exception ignored) {
                    }
                    Toast.makeText(context, NoRingStr, Toast.LENGTH_LONG).show();
                    return;
                }

                RandSndCheckBox.setChecked(true);

                // The previous choice belongs either to this list (tab 0) or to another tab, which
                // the activity clears through updateSelection.
                if (SoundPickerActivity.selectedType == 0) {

                    int pos = SoundPickerActivity.selectedPosition;

                    // Bounds check, because selectedPosition may refer to a longer, unfiltered
                    // list.
                    if (pos > -1 && pos < SoundCheckBoxState.size()) {
                        SoundCheckBoxState.set(pos, false);
                        SoundsAdapter.notifyItemChanged(pos, "1");
                    }
                } else {
                    ((SoundPickerActivity) getActivity()).updateSelection(-1);
                }

                // selectedPosition -1 with type 0 marks the random choice. The row click handler
                // reads this same state.
                SoundPickerActivity.selectedPosition = -1;
                SoundPickerActivity.selectedType = 0;
                SoundPickerActivity.selectedName = RandomStr2;
                SoundPickerActivity.selectedPath = RandomStr;
                SoundPickerActivity.selectedMode = 6;
            });

            // The list is filled off the main thread. The loading indicator stays up and the
            // random row stays hidden until onPostExecute.
            UpdateSounds myTask = new UpdateSounds();
            myTask.execute();

        } else {
            // A View can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception ignored) {
            }
        }

        return view;
    }

    /**
     * Binds rows from the fragment's mySoundList field rather than a list of its own, so replacing
     * that field and notifying is enough to change what is shown.
     */
    class RecyclerSoundsAdapter extends RecyclerView.Adapter<SoundsView> implements Filterable {

        /**
         * The unfiltered list, set once by LoadSounds and used as the source for every filter and
         * for ClearSearch.
         */
        ArrayList<HashMap<String, Object>> OriginalList;

        @NonNull
        @Override
        public SoundsView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(context2).inflate(R.layout.sound_card, parent, false);
            return new SoundsView(viewItem);
        }

        /**
         * RecyclerView calls this three-argument form. With an empty payload list none of the
         * markers match, and the row is fully rebound.
         */
        @Override
        public void onBindViewHolder(@NonNull SoundsView holder, int position, @NonNull List<Object> payloads) {

            int holderPosition = holder.getAdapterPosition();

            // During layout changes the adapter position can be NO_POSITION (-1), so the layout
            // position is used instead.
            if (holderPosition == -1) holderPosition = holder.getLayoutPosition();

            HashMap<String, Object> TempHashMap = new HashMap<>();
            TempHashMap = mySoundList.get(holderPosition);

            // Payload markers: "-1" checks the row, "1" unchecks it, "2" resets the play icon, and
            // "0" updates only the elapsed time. They are tested in that order, so one call
            // applies only the first marker found.
            if (payloads.contains("-1")) holder.SoundCheckBox.setChecked(true);
            else if (payloads.contains("1")) holder.SoundCheckBox.setChecked(false);
            else if (payloads.contains("2")) holder.SoundPlay.setImageResource(StartDrawable);
            else if (!payloads.contains("0")) {

                String MySoundName = (String) TempHashMap.get("SoundName");
                holder.SoundName.setText(MySoundName);
                holder.SoundName.setSelected(true);

                String SoundTimeStr = (String) TempHashMap.get("SoundDuration");
                holder.SoundDuration.setText(SoundTimeStr);
                holder.SoundDuration.setSelected(true);

                try {
                    // Guards against a flag list that is shorter than mySoundList or missing; such
                    // rows show as unchecked.
                    if (SoundCheckBoxState != null && holderPosition < SoundCheckBoxState.size()) {
                        holder.SoundCheckBox.setChecked(SoundCheckBoxState.get(holderPosition));
                    } else holder.SoundCheckBox.setChecked(false);
                } catch (Exception ignored) {
                }

                int Play = (int) TempHashMap.get("SoundPlay");
                if (Play == 1) holder.SoundPlay.setImageResource(PauseDrawable);
                else holder.SoundPlay.setImageResource(StartDrawable);

            } else {

                // The activity's playedSeconds is formatted with two digits, so 7 shows as "0:07".
                // Locale.US keeps the digits ASCII.
                String SoundTime = String.format(Locale.US, "%02d", ((SoundPickerActivity) getActivity()).playedSeconds);
                String SoundTimeStr = SecondsStr + SoundTime;
                holder.SoundDuration.setText(SoundTimeStr);
                holder.SoundDuration.setSelected(true);
            }
        }

        /**
         * Left empty because the payload form above handles every bind.
         */
        @Override
        public void onBindViewHolder(@NonNull SoundsView holder, int position) {

        }

        @Override
        public int getItemCount() {

            int soundsCount = 0;
            if (mySoundList != null) soundsCount = mySoundList.size();

            return soundsCount;
        }

        @Override
        public Filter getFilter() {
            return new SearchFilter();
        }
    }

    /**
     * Holds one card's views and installs the play and select click handlers. Both handlers work
     * on the row's current index in mySoundList.
     */
    class SoundsView extends RecyclerView.ViewHolder {

        final int CardBg = R.drawable.layout_checkbox002;
        final CardView SoundLayout;
        final TextView SoundName;
        final TextView SoundDuration;
        final AppCompatRadioButton SoundCheckBox;
        final ImageView SoundPlay;

        SoundsView(View itemView) {
            super(itemView);

            SoundLayout = itemView.findViewById(R.id.SoundCardView);
            SoundLayout.setBackgroundResource(CardBg);
            SoundName = itemView.findViewById(R.id.SoundName);
            SoundDuration = itemView.findViewById(R.id.SoundDuration);
            SoundCheckBox = itemView.findViewById(R.id.SoundCheckBox);
            SoundPlay = itemView.findViewById(R.id.SoundPlay);

            SoundName.setTextColor(TtlChosenColor);
            SoundDuration.setTextColor(TxtChosenColor);
            SoundName.setTypeface(TextFont);
            SoundDuration.setTypeface(TextFont);
            SoundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
            SoundDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

            if (TextColorPosition == 1 || TextColorPosition == 3) {
                SoundName.setShadowLayer(1, DefaultTtlColor, 0, 0);
                SoundDuration.setShadowLayer(1, DefaultTtlColor, 0, 0);
            }

            // Clears the play flag of the first row marked as playing and rebinds it. It then
            // rebinds the clicked row and either starts playback of that row through the activity
            // or stops it.
            SoundPlay.setOnClickListener(v -> {

                int position = GetPosition();

                if (position == -1) return;

                // Read before the loop, which can reset this same row's flag when it is the one
                // playing.
                int isPlaying = (int) mySoundList.get(position).get("SoundPlay");

                int clickedPosition = -1;
                for (int i = 0; i < mySoundList.size(); i++) {
                    if ((int) mySoundList.get(i).get("SoundPlay") == 1) {
                        clickedPosition = i;
                        mySoundList.get(clickedPosition).put("SoundPlay", 0);
                        try {
                            SoundsAdapter.notifyItemChanged(clickedPosition);
                        } catch (Exception e) {
                            SoundsAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }

                try {
                    SoundsAdapter.notifyItemChanged(position);
                } catch (Exception ignored) {
                }

                // The choice between playSound and stopPlayback uses the flag read before the
                // loop.
                if (isPlaying == 0) ((SoundPickerActivity) getActivity()).playSound(position);
                else ((SoundPickerActivity) getActivity()).stopPlayback();
            });

            // Checks the clicked row and unchecks the previous selection. A click on a row that is
            // already checked does nothing, so a row cannot be unchecked here.
            SoundLayout.setOnClickListener(v -> {

                int position = GetPosition();
                if (position == -1) return;

                boolean check;

                // A missing flag list is rebuilt as all false at the size of mySoundList, so the
                // click continues as an unchecked row.
                try {
                    check = SoundCheckBoxState.get(position);
                } catch (NullPointerException ex) {
                    check = false;
                    try {
                        if (mySoundList == null) mySoundList = new ArrayList<>();
                        SoundCheckBoxState = new ArrayList<>(Arrays.asList(new Boolean[mySoundList.size()]));
                        Collections.fill(SoundCheckBoxState, false);
                    } catch (NullPointerException ignored) {
                    }
                }

                if (!check) {

                    SoundCheckBoxState.set(position, true);
                    SoundsAdapter.notifyItemChanged(position, "-1");

                    // The previous selection is on this tab only when selectedType is 0. Otherwise
                    // the activity is asked to clear it.
                    if (SoundPickerActivity.selectedType == 0) {

                        int pos = SoundPickerActivity.selectedPosition;

                        if (pos == -1) RandSndCheckBox.setChecked(true);
                        else if (pos < SoundCheckBoxState.size()) {
                            SoundCheckBoxState.set(pos, false);
                            SoundsAdapter.notifyItemChanged(pos, "1");
                        }
                    } else {
                        ((SoundPickerActivity) getActivity()).updateSelection(-1);
                    }

                    // The random row ends unchecked whichever branch ran above.
                    if (RandSndCheckBox != null && RandSndCheckBox.isChecked()) RandSndCheckBox.setChecked(false);

                    // The activity receives this row's data as the new selection, and the flag is
                    // set true again afterwards.
                    try {
                        setCheckedInfos(position);
                        SoundCheckBoxState.set(position, true);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        /**
         * Falls back to the layout position while the adapter position is -1. A result of -1 makes
         * the click handlers return early.
         */
        private int GetPosition() {

            int holderPosition = getAdapterPosition();

            if (holderPosition == -1) holderPosition = getLayoutPosition();

            return holderPosition;
        }
    }

    /**
     * doInBackground runs LoadSounds off the main thread. onPostExecute then applies its results
     * to the views on the main thread.
     */
    private class UpdateSounds extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }
        protected String doInBackground(String... urls) {
            LoadSounds();    //call function loading data to RecyclerView
            return "Executed";
        }
        protected void onProgressUpdate(Void ... values) {
        }
        protected void onPostExecute(String result){
            // Nothing is touched once the hosting activity is finishing.
            if (!context2.isFinishing()) {

                UpdateAdapter();    //call function updating RecyclerView

                try {
                    LoadingIndic.setVisibility(View.GONE);
                    RandSndLayout.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }

                // Random wins when LoadSounds found no matching row for this tab. Otherwise the
                // list scrolls to the matched row, and both flags are reset afterwards.
                if (CheckRandom) {

                    RandSndCheckBox.setChecked(true);
                    SoundPickerActivity.selectedPosition = -1;
                    SoundPickerActivity.selectedType = 0;
                    SoundPickerActivity.selectedName = RandomStr2;
                    SoundPickerActivity.selectedPath = RandomStr;
                    SoundPickerActivity.selectedMode = 6;
                    CheckRandom = false;
                } else if (CheckedPosition > -1) {
                    SmoothScroll(CheckedPosition, 50);
                    CheckedPosition = -1;
                }
            }
        }
    }

    /**
     * Filters OriginalList by name on the filter's worker thread. It keeps the new list, flags and
     * indices in its own fields rather than in FilterResults, and publishResults copies them to
     * the fragment on the main thread.
     */
    class SearchFilter extends Filter {

        /**
         * scrollTo is the filtered index to scroll to, and checkedAt is the filtered index of the
         * selected sound. Each is -1 when it does not apply.
         */
        int scrollTo;
        int checkedAt;
        // Built on the filter thread and handed to the fragment in publishResults.
        ArrayList<HashMap<String, Object>> mySoundList;
        ArrayList<Boolean> SoundCheckBoxState;

        @Override

        protected FilterResults performFiltering(CharSequence charSequence) {

            // Lowercasing both the query and the names makes the match case-insensitive, so "RING"
            // finds "Ringtone 3".
            String searchFor = charSequence.toString().toLowerCase();
            scrollTo = -1;
            checkedAt = -1;

            mySoundList = new ArrayList<>();

            // An empty query shows the whole list again.
            if (searchFor.isEmpty()) mySoundList = new ArrayList<>(SoundsAdapter.OriginalList);
            else {

                HashMap<String, Object> TempHashMap = new HashMap<>();
                for (int i = 0; i < SoundsAdapter.OriginalList.size(); i++) {

                    TempHashMap = SoundsAdapter.OriginalList.get(i);
                    String MySoundName = (String) TempHashMap.get("SoundName");
                    // Names and the query are both lowercased. Names of one character or fewer
                    // never match.
                    MySoundName = MySoundName.toLowerCase();

                    if (MySoundName.length() > 1 && MySoundName.contains(searchFor)) {
                        // The row maps are shared with OriginalList, so this reset clears the play
                        // flag in the full list as well.
                        TempHashMap.put("SoundPlay", 0);
                        mySoundList.add(TempHashMap);
                    }
                }
            }

            SoundCheckBoxState = new ArrayList<>(Arrays.asList(new Boolean[mySoundList.size()]));
            Collections.fill(SoundCheckBoxState, false);

            // Only a row selected on this tab (type 0, index above -1) is looked up, by its path,
            // in the filtered list.
            if (SoundPickerActivity.selectedPosition > -1 && SoundPickerActivity.selectedType == 0) {

                String CheckedPath = SoundPickerActivity.selectedPath;

                for (int i = 0; i < mySoundList.size(); i++) {

                    String MySoundPath = (String) mySoundList.get(i).get("SoundPath");
                    if (CheckedPath.equals(MySoundPath)) {

                        scrollTo = i;
                        SoundCheckBoxState.set(i, true);
                        // The stored checked index now refers to the filtered list. ClearSearch
                        // finds the full-list index again by the checked path.
                        checkedAt = i;
                        break;
                    }
                }

                // A scroll is kept only when the filter dropped no rows, as with an empty query. A
                // shorter list keeps the check but does not scroll.
                if (mySoundList.size() < SoundsAdapter.OriginalList.size()) scrollTo = -1;
            }

            // The returned result is empty. The data travels in this object's fields.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            LoudFragment.this.mySoundList = mySoundList;
            LoudFragment.this.SoundCheckBoxState = SoundCheckBoxState;
            // The shared selectedPosition now points into the filtered list, matching the flags
            // published just above.
            if (checkedAt > -1) SoundPickerActivity.selectedPosition = checkedAt;
            SoundsAdapter.notifyDataSetChanged();

            if (scrollTo > -1) SmoothScroll(scrollTo, 0);
        }
    }
}
