/*
 * Shows the people stored in the Persons table as cards in a grid. It supports search, checkbox
 * deletion, single deletion with undo, drag reordering, and a bulk import of device contacts that
 * also sets birthday and event alarms. The static contactList holds one map per row in
 * CONTACTS_ORDER. Most actions turn a card position back into a row by running that same sorted
 * query and moving to the position, so list and table must stay in step. LoadContactsTask fills
 * the list in the background and ContactsAdapter binds each map into a ContactViewHolder.
 * Deletions, swaps, restores and imports set MainActivity.Shared.restartApp and call autoBackup.
 */
package com.evribex.milleniumalarmplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.evribex.milleniumalarmplus.helper.ItemTouchAdapter;
import com.evribex.milleniumalarmplus.helper.ItemTouchCallback;
import com.evribex.milleniumalarmplus.helper.ItemTouchViewHolder;
import com.evribex.milleniumalarmplus.helper.WrapGridLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;
import lettertile.LetterTile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Inflates its layout only on the first onCreateView and hands back the same root view on later
 * calls. Other screens report list changes through the static ListUpdates positions, which
 * onResume applies and then sets back to -1.
 */
public class ContactsFragment extends Fragment {

    /**
     * Every query, insert, update and delete in this class goes to this one table.
     */
    private static final String TABLE_PERSONS = "Persons";
    /**
     * Used both to build contactList and to map a card position back to a row. Rows sort by group
     * first, then nom, then prenom, each compared without regard to case. A position lookup that
     * used any other order would act on a different person.
     */
    static final String CONTACTS_ORDER = "ContactGroup COLLATE NOCASE ASC, nom COLLATE NOCASE ASC, prenom COLLATE NOCASE ASC";

    /**
     * Static and package-visible, so it outlives this fragment; each fresh view replaces it with
     * an empty list. Each map carries keys such as img, FullName, Search, ContactInfoState,
     * MoreInfoShow, Birthday, Age, YearsOld, EventInfo, ContactMoreInfo, PhoneNumbStr,
     * EmailAdressStr and ContactGroupStr. The adapter and the search listener read them.
     */
    static ArrayList<HashMap<String, Object>> contactList;

    /**
     * Loading dialog shown while LoadContactsTask runs; ensureProgressDialog creates it once and
     * onPostExecute dismisses it.
     */
    private AppCompatDialog progressDialog;
    /**
     * Right-margin offsets for the animated buttons: 1.8 and 3.6 tenths of the shorter screen
     * size. With a shorter size of 1080 px they are 194.4 and 388.8, applied as whole pixels.
     */
    private float fabMarginNear, fabMarginFar;
    /**
     * fabButtonsShown caches the ContactFabButtonsShow preference, which is read again before most
     * decisions; searchVisible mirrors ShowContactSearch.
     */
    private boolean fabButtonsShown, searchVisible;
    private FloatingActionButton addContactBtn, selectContactBtn, deleteContactBtn, addAllContactsBtn, searchBtn;
    private SearchView searchView;
    private LinearLayout searchLayout;
    private Drawable moreInfoOpenIcon, moreInfoClosedIcon;
    /**
     * Shared by all cards. The normal params carry the 4 dp by 3 dp margins. The search params
     * have zero height and collapse a card that fails the current search.
     */
    private LinearLayout.LayoutParams normalCardParams, searchCardParams;
    private Calendar calendar;

    /**
     * Row values that editContact copies from the cursor and passes on as extras to the editor.
     */
    private String editContactId, editYear, editDay, editPhone, editEmail, editSoundCheck, editVibrateCheck,
            editMonthNum, editMoreInfos, editGroup, editEventName, editEventDate;
    /**
     * alarmHour and alarmMinute are parsed from the row's Hour and Minute text, and editInfoState
     * from ContactInfoState.
     */
    private int alarmHour, alarmMinute, editInfoState;

    private View rootView;
    private Context appContext;
    private Activity activity;
    /**
     * Drawable resource that every new card uses as its background.
     */
    private int cardBackgroundRes;
    private ContactsAdapter contactsAdapter;
    private WrapGridLayoutManager gridLayoutManager;
    /**
     * One flag per contactList index. Every removal, insert and swap on contactList does the same
     * here. resetSelection rebuilds it all false when it is shorter than the list.
     */
    private ArrayList<Boolean> selectedFlags;
    /** During a drag: the flags at its start, and the rows whose contents it swapped. */
    private ArrayList<Boolean> dragStartFlags;
    /**
     * A set, so an id swapped several times in one drag is rescheduled only once. swapContactsInDb
     * fills it and dropAfterDrag empties it.
     */
    private final HashSet<Integer> draggedIds = new HashSet<>();
    private RecyclerView recyclerView;
    /**
     * Checked count as of the last checkbox change. onSelectChanged compares the new count with it
     * to catch the first check and the last uncheck.
     */
    private int selectedCount;
    /**
     * Index into the TextColors array. Values 1 and 3 add a text shadow on each card, and any
     * value above 0 tints the card icons.
     */
    private int textColorMode;
    /**
     * Pixel sizes worked out once in onCreateView and applied by each new holder.
     */
    private float smallTextSize, moreInfoTextSize, titleTextSize;
    private int activeBirthday, eventFlag;
    private int primaryTextColor, secondaryTextColor, shadowColor;
    /**
     * Bitmaps that resetOnDestroy releases and nulls.
     */
    private Bitmap cachedBitmap, contactPhoto, decodedPhoto, scaledPhoto;
    private Typeface titleTypeface, textTypeface;
    private ColorStateList checkBoxTint;
    /**
     * Span counts for narrow and wide rotation. spanCount is the one in use; it tells
     * toggleContactState how many neighbouring cards to refresh.
     */
    private int portraitColumns, landscapeColumns, spanCount;
    /**
     * photoBytes carries raw picture bytes from loadContactPhoto to scheduleBirthdayAlarms, and
     * also per row inside loadContacts. contactPhotoBytes holds the picture that editContact sends
     * to the editor.
     */
    private byte[] photoBytes, contactPhotoBytes;
    private String[] birthMonthNames, monthNames, dayNames;
    private String okLabel, deleteLabel, contactName, closeLabel, deleteMessage, yearOldLabel, yearsOldLabel,
            bornLabel, noNumberLabel;
    private Animation fabOneShowAnim, fabOneHideAnim, fabTwoShowAnim, fabTwoHideAnim, fabThreeShowAnim, fabThreeHideAnim,
            fabFourShowAnim, fabFourHideAnim;
    /**
     * Year choices built lazily by ensureYearAdapter; editContact and scheduleBirthdayAlarms only
     * use its getPosition.
     */
    private ArrayAdapter<String> yearAdapter;
    /**
     * Map being built in loadContacts or changed in toggleContactState.
     */
    private HashMap<String, Object> currentContact;
    /**
     * Fade used when a card opens its details; made on the first such bind and reused after that.
     */
    private Fade moreInfoTransition;

    private boolean lollipopOrLater = true;
    /**
     * 0 until the first load is started, then 1, so one fragment instance starts the table load
     * only once.
     */
    private int dbLoadState = 0;
    /**
     * loadLanguageFlag checks the locale only while languageUnchecked is true. isEnglishFlag then
     * selects month-first dates with a comma before the year.
     */
    private boolean languageUnchecked = true;
    private boolean isEnglishFlag = false;
    /**
     * Photo size in pixels for scaled card pictures; onCreateView replaces these with a third and
     * a fifth of the shorter screen size.
     */
    private int photoWidth = 210;
    private int photoHeight = 120;
    /**
     * True until onSelectChanged has run once.
     */
    private boolean firstSelectionChange = true;
    /**
     * True while the delete and select buttons are hidden. showFabsAnimated and hideFabsAnimated
     * set it; the scroll listener and the show/hide helpers read it.
     */
    private boolean fabsHiddenState = true;
    private boolean anySelected = false;
    /**
     * When true, each card shows its checkbox; SelectAllClickListener switches it.
     */
    private boolean selectionMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means no UI for this fragment, so no view is built.
        if (container == null) {
            return null;
        }

        // The root view is built once and kept in the field; later calls only detach it from its
        // old parent and return it.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.contact_fragment, container, false);

            super.onCreate(savedInstanceState);
            FragmentActivity fragmentActivity = getActivity();
            activity = fragmentActivity;
            // Throws when the fragment is not attached, before appContext is read from the
            // activity.
            Objects.requireNonNull(fragmentActivity);

            appContext = fragmentActivity.getApplicationContext();

            lollipopOrLater = isLollipopOrLater();

            cardBackgroundRes = R.drawable.layout_checkbox2;

            normalCardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            searchCardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 3 dp and 4 dp in pixels, truncated; at density 2.0 they are 6 and 8 px, used as the
            // vertical and horizontal card margins.
            int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, appContext.getResources().getDisplayMetrics());
            int px3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, appContext.getResources().getDisplayMetrics());
            normalCardParams.setMargins(px3, px2, px3, px2);

            // Zero height is what hides a card that does not match the search.
            searchCardParams.height = 0;

            fabOneShowAnim = AnimationUtils.loadAnimation(appContext, R.anim.fab1_show);
            fabOneHideAnim = AnimationUtils.loadAnimation(appContext, R.anim.fab1_hide);

            fabTwoShowAnim = AnimationUtils.loadAnimation(appContext, R.anim.fab2_show);
            fabTwoHideAnim = AnimationUtils.loadAnimation(appContext, R.anim.fab2_hide);

            fabThreeShowAnim = AnimationUtils.loadAnimation(appContext, R.anim.fab3_show);
            fabThreeHideAnim = AnimationUtils.loadAnimation(appContext, R.anim.fab3_hide);

            fabFourShowAnim = AnimationUtils.loadAnimation(appContext, R.anim.fab4_show);
            fabFourHideAnim = AnimationUtils.loadAnimation(appContext, R.anim.fab4_hide);

            moreInfoOpenIcon = ContextCompat.getDrawable(appContext, R.drawable.next_btn_pressed);
            moreInfoClosedIcon = ContextCompat.getDrawable(appContext, R.drawable.down_btn);

            // Whether the four extra buttons are pinned open; toggleFabButtons writes this
            // preference.
            fabButtonsShown = MySharedPreferences.readBoolean(appContext, "ContactFabButtonsShow", false);

            recyclerView = rootView.findViewById(R.id.ContactRecyclerview);
            addContactBtn = rootView.findViewById(R.id.AddContactBtn);
            selectContactBtn = rootView.findViewById(R.id.SelContactBtn);
            deleteContactBtn = rootView.findViewById(R.id.DelContactBtn);
            searchBtn = rootView.findViewById(R.id.SearchBtn);
            addAllContactsBtn = rootView.findViewById(R.id.AddAllContactsBtn);

            // Must follow the button lookups above, because it tints these buttons.
            applyFabColor();

            okLabel = getString(R.string.Ok);
            closeLabel = getString(R.string.Close);
            deleteLabel = getString(R.string.Delete);
            deleteMessage = getString(R.string.DeleteMessage);
            yearOldLabel = getString(R.string.YearOld);
            yearsOldLabel = getString(R.string.YearsOld);
            bornLabel = getString(R.string.Born);

            noNumberLabel = getString(R.string.NoNumber);

            // A fresh empty list for this view; it stays empty until LoadContactsTask fills it.
            contactList = new ArrayList<>();

            // Smallest card width, 295 dp in pixels; at density 3.0 it is 885 px.
            float minWidth = appContext.getResources().getDisplayMetrics().density * 295;

            int w1 = AlarmUtils.getScreenSize(activity, false);

            int w2 = AlarmUtils.getScreenSize(activity, true);
            // w3 is the smaller of the two screen sizes returned by AlarmUtils.getScreenSize.
            int w3 = Math.min(w1, w2);

            // Integer division happens first, so 1085 gives 108, not 108.5. The margins are taken
            // before the zero check below, so a zero size leaves both margins at 0.
            float tenth = w3 / 10;
            fabMarginNear = 1.8f * tenth;
            fabMarginFar = tenth * 3.6f;

            // A size of 0 would give a 0 by 0 photo, so 1000 is used instead. With 1080 the photo
            // is 360 by 216.
            if (w3 == 0) w3 = 1000;
            photoWidth = w3 / 3;
            photoHeight = w3 / 5;

            // Columns that fit each size, truncated. With sizes 1080 and 1920 and an 885 px
            // minimum, the counts are 1 and 2.
            int columns1 = (int) (w1 / minWidth);
            portraitColumns = columns1;
            int columns2 = (int) (w2 / minWidth);
            landscapeColumns = columns2;

            // The smaller count goes to portrait and the larger to landscape, whichever size came
            // first.
            if (columns1 > columns2) {
                portraitColumns = columns2;
                landscapeColumns = columns1;
            }

            // One column less when above 2 in portrait, and when above 3 in landscape.
            if (portraitColumns > 2) {
                portraitColumns--;
            }

            if (landscapeColumns > 3) {
                landscapeColumns--;
            }

            monthNames = appContext.getResources().getStringArray(R.array.MonthsOFYear);

            int font_n1 = MySharedPreferences.readInteger(appContext, "TitlesFont", 1);
            int font_n2 = MySharedPreferences.readInteger(appContext, "TextFont", 1);

            String[] fontArray = appContext.getResources().getStringArray(R.array.TextFontArray);

            titleTypeface = AlarmUtils.getFontTypeface(font_n1, appContext, fontArray);
            textTypeface = AlarmUtils.getFontTypeface(font_n2, appContext, fontArray);

            // Preference indexes into the TextSizes array; a missing entry falls back to the named
            // default dimension.
            int titlesSizeKey = MySharedPreferences.readInteger(appContext, "TitlesSize", 6);
            int textSizeKey = MySharedPreferences.readInteger(appContext, "TextSize", 3);

            TypedArray sizeArrayTmp = appContext.getResources().obtainTypedArray(R.array.TextSizes);

            int textSize2 = sizeArrayTmp.getResourceId(textSizeKey, R.dimen.text_size5);
            float small_Text_Size = appContext.getResources().getDimension(textSize2);

            int titleSize2 = sizeArrayTmp.getResourceId(titlesSizeKey, R.dimen.text_size6);
            float big_Text_Size = appContext.getResources().getDimension(titleSize2);

            // A TypedArray must be recycled once its values are read.
            sizeArrayTmp.recycle();

            float searchTextSize = small_Text_Size * 1.2f;

            // Card text defaults to 80% of the chosen text size, details to 96% and the title to
            // 90% of the title size.
            smallTextSize = small_Text_Size * 0.8f;
            moreInfoTextSize = small_Text_Size * 0.96f;
            titleTextSize = big_Text_Size * 0.9f;

            // Any grid wider than 1 by 2 is cut back to 1 and 2 with full-size text, so only
            // screens already at one portrait column and at most two landscape columns keep the
            // smaller text. Example: sizes 1600 and 2560 with a 590 px minimum give 2 and 4, then
            // 2 and 3, then 1 and 2 here.
            if ((portraitColumns > 1) | (landscapeColumns > 2)) {
                portraitColumns = 1;
                landscapeColumns = 2;
                titleTextSize = big_Text_Size;
                smallTextSize = small_Text_Size;
            }

            // Starting span; onConfigurationChanged picks the real one on resume.
            spanCount = portraitColumns;

            // Color indexes into TextColors: TextColor gives the primary color, TitlesColor the
            // secondary one, and BtnTextColor the button tint.
            textColorMode = MySharedPreferences.readInteger(appContext, "TextColor", 0);
            int btnTextColor = MySharedPreferences.readInteger(appContext, "BtnTextColor", 0);

            int textColor_n = MySharedPreferences.readInteger(appContext, "TitlesColor", 20);

            TypedArray colorsArray = appContext.getResources().obtainTypedArray(R.array.TextColors);

            int tmp1 = colorsArray.getResourceId(textColor_n, R.color.TitlesColors);

            int tmp2 = colorsArray.getResourceId(textColorMode, R.color.TitlesColors);

            int tmp3 = colorsArray.getResourceId(btnTextColor, R.color.TitlesColors);

            colorsArray.recycle();

            primaryTextColor = ContextCompat.getColor(appContext, tmp2);

            secondaryTextColor = ContextCompat.getColor(appContext, tmp1);

            // The shadow color comes from a fixed resource, not from preferences.
            shadowColor = ContextCompat.getColor(appContext, R.color.TitlesColors);

            int btnColor = ContextCompat.getColor(appContext, tmp3);

            ImageView comingBirthdays = rootView.findViewById(R.id.ComingBirthdays);
            // Opens the upcoming birthdays screen.
            comingBirthdays.setOnClickListener(this::openBirthdays);

            searchView = rootView.findViewById(R.id.ContactSearch);

            // Index 0 keeps the buttons' own colors; any other value tints every button and the
            // search icon. The catch covers a search view without a search_button child.
            if (btnTextColor > 0) {
                try {
                    addContactBtn.setColorFilter(btnColor);
                    selectContactBtn.setColorFilter(btnColor);
                    deleteContactBtn.setColorFilter(btnColor);
                    searchBtn.setColorFilter(btnColor);
                    addAllContactsBtn.setColorFilter(btnColor);
                    comingBirthdays.setColorFilter(btnColor);
                    ImageView imageView = searchView.findViewById(R.id.search_button);
                    imageView.setColorFilter(btnColor);
                } catch (Exception e) {
                    // none
                }
            }

            // The adapter is an inner class, so it reads contactList, selectedFlags and the style
            // fields of this fragment.
            contactsAdapter = this.new ContactsAdapter();

            recyclerView.setAdapter(contactsAdapter);

            // One column to start with; the span is set again on every resume.
            gridLayoutManager = new WrapGridLayoutManager(appContext, 1, 1, false);

            gridLayoutManager.supportsPredictiveItemAnimations();

            recyclerView.setLayoutManager(gridLayoutManager);

            // Attaches drag handling through the app's ItemTouchCallback.
            new ItemTouchHelper(new ItemTouchCallback()).attachToRecyclerView(recyclerView);

            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();

            // 600 ms for adding and removing cards.
            itemAnimator.setAddDuration(600L);
            itemAnimator.setRemoveDuration(600L);

            recyclerView.setItemAnimator(itemAnimator);

            // Change animations are off, so a rebind (such as a checkbox or details update)
            // redraws the card in place instead of cross-fading it.
            itemAnimator = recyclerView.getItemAnimator();
            Objects.requireNonNull(itemAnimator);
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

            // Hides the buttons while scrolling down and brings them back while scrolling up.
            recyclerView.addOnScrollListener(this.new FabScrollListener(appContext, selectContactBtn, searchBtn, addAllContactsBtn, deleteContactBtn, addContactBtn));

            try {
                this.ensureProgressDialog();

                // First creation only: shows the loading dialog and starts the table load.
                if (dbLoadState == 0) {

                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        // none
                    }

                    try {
                        // false means load the table rather than import; the task's constructor
                        // detaches the adapter first.
                        new LoadContactsTask(false).execute();
                    } catch (Throwable ignored) {
                        // none
                    }
                    dbLoadState = 1;
                }
            } catch (SQLiteException e) {
                Snackbar dbOpenWarning = Snackbar.make(recyclerView, "Can't open database! please restore old database or reinstall the app.", Snackbar.LENGTH_LONG);
                AlarmUtils.styleSnackbar(dbOpenWarning, primaryTextColor);
                dbOpenWarning.show();
            }

            searchLayout = rootView.findViewById(R.id.SearchLayout);

            // Styles the search text box. It may be missing, which the null check and the catch
            // allow for.
            try {
                EditText editText = searchView.findViewById(R.id.search_src_text);

                if (editText != null) {
                    editText.setTextColor(secondaryTextColor);
                    editText.setHintTextColor(secondaryTextColor);
                    editText.setTypeface(titleTypeface);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize);
                }
            } catch (Exception e) {
                //none
            }

            // A tap anywhere on the search view opens its text box.
            searchView.setOnClickListener(this::expandSearch);

            // add a listener to react to changes in the text
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                // Runs on each edit. For queries of two or more characters, a card whose
                // lowercased FullName, a space and ContactMoreInfo contain the query gets Search 0
                // and has its details forced open; other cards get Search 1. Shorter queries mark
                // nothing, and the bind still shows every card because it collapses only while the
                // query is longer than one character. Example: query "an" keeps "Anna Lee" and
                // collapses "Bob Roy".
                @Override
                public boolean onQueryTextChange(String searchWords) {

                    HashMap<String, Object> map;
                    int arraySize;

                    searchWords = searchWords.toLowerCase(Locale.ROOT);

                    if (searchWords.length() > 1) {

                        // Loops over the whole list; j always equals i.
                        arraySize = contactsAdapter.getItemCount();

                        for (int i = 0, j = 0; i < arraySize; i++) {

                            map = new HashMap<>();

                            map = contactList.get(j);

                            Object nameObj = map.get("FullName");
                            Objects.requireNonNull(nameObj);
                            String fullName = nameObj.toString().toLowerCase(Locale.ROOT);
                            Object moreInfoObj = map.get("ContactMoreInfo");
                            Objects.requireNonNull(moreInfoObj);
                            String moreInfoStr = moreInfoObj.toString().toLowerCase(Locale.ROOT);
                            String searchtext = fullName + " " + moreInfoStr;

                            if (searchtext.length() > 1 && searchtext.contains(searchWords)) {

                                try {
                                    contactList.get(j).put("Search", 0);
                                    // Stored here as the string "1", while other code stores an
                                    // Integer. The bind reads it through toString, so both forms
                                    // parse.
                                    contactList.get(j).put("ContactInfoState", String.valueOf(1));
                                } catch (Exception e) {
                                    //rn
                                }
                            } else {
                                try {
                                    contactList.get(j).put("Search", 1);
                                } catch (Exception e3) {
                                    //rn
                                }
                            }

                            j++;
                        }
                    }

                    try {
                        // Full rebind, so every card's height is worked out again from its Search
                        // flag.
                        contactsAdapter.notifyDataSetChanged();
                    } catch (Exception e2) {
                        //rn
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String searchWords) {

                    // Returning false leaves submit handling to the SearchView.
                    return false;
                }
            });

            // Search bar visibility is kept between launches.
            searchVisible = MySharedPreferences.readBoolean(appContext, "ShowContactSearch", false);

            if (!searchVisible) {
                searchLayout.setVisibility(View.GONE);
            }

            addContactBtn.setOnClickListener(this::openAddContact);
            selectContactBtn.setOnClickListener(new SelectAllClickListener());
            deleteContactBtn.setOnClickListener(this::deleteSelected);
            addAllContactsBtn.setOnClickListener(this::onImportAllClick);
            // A long press on the add button toggles the four extra buttons.
            addContactBtn.setOnLongClickListener(new FabLongClickListener());

            searchBtn.setOnClickListener(this::toggleSearchVisibility);

            // If pinned, all four extra buttons come back. Otherwise only the delete and select
            // pair returns, and only while something is selected.
            if (fabButtonsShown) {
                showFabsAnimated(deleteContactBtn, addAllContactsBtn, selectContactBtn, searchBtn, 0);
            } else if (selectedCount > 0) {
                showFabsAnimated(deleteContactBtn, addAllContactsBtn, selectContactBtn, searchBtn, 1);
            }
        } else {
            // A reused root view still attached to its old container would make adding it to the
            // new one fail, so it is detached first. The catch covers a view with no parent.
            try {
                ViewGroup tmp = (ViewGroup) rootView.getParent();
                tmp.removeView(rootView);
            } catch (Exception e) {
                //Just removing
            }
        }

        return rootView;

    }

    /**
     * Saves the three age labels. The super call is wrapped so that a failure there still lets the
     * labels be saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable ignored) {
            //Just save data
        }

        try {
            outState.putString("Born", bornLabel);

            outState.putString("YearOld", yearOldLabel);
            outState.putString("YearsOld", yearsOldLabel);

        } catch (Throwable ignored) {
            //just save data
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the span count for the current rotation each time the screen comes back.
        onConfigurationChanged(appContext.getResources().getConfiguration());

        int editId = 0;

        // A contact changed elsewhere. The selection is dropped if the flags no longer cover the
        // list, and selection mode ends.
        if (ListUpdates.changedPosition > -1) {
            try {
                int flagsSize = selectedFlags.size();
                ArrayList<HashMap<String, Object>> list = contactList;
                Objects.requireNonNull(list);
                if (flagsSize < list.size()) {
                    resetSelection();
                }
            } catch (Exception e) {
                // none
            }

            selectedCount = 0;
            selectionMode = false;
            ListUpdates.changedPosition = -1;
        }

        // A removal reported from elsewhere is animated here and clears the selection.
        int removedPosition = ListUpdates.removedPosition;
        if (removedPosition > -1) {
            contactsAdapter.notifyItemRemoved(removedPosition);
            ListUpdates.removedPosition = -1;
            resetSelection();
        }

        int addedPosition = ListUpdates.addedPosition;
        // An inserted card is animated and scrolled into view; if that fails the whole list is
        // redrawn. Setting restartApp makes the autoBackup below run.
        if (addedPosition > -1) {
            try {
                contactsAdapter.notifyItemInserted(addedPosition);
                recyclerView.scrollToPosition(ListUpdates.addedPosition);
            } catch (Exception e) {
                try {
                    contactsAdapter.notifyDataSetChanged();
                } catch (Exception e2) {
                    // none
                }
            }

            ListUpdates.addedPosition = -1;
            MainActivity.Shared.restartApp = 1;
        }

        // autoBackup also puts restartApp back to 0.
        if (MainActivity.Shared.restartApp == 1) {
            autoBackup(appContext);
        }

        try {
            // Another screen can ask for a contact editor by id. The extra is removed so the next
            // resume does not open it again.
            editId = activity.getIntent().getIntExtra("EditContactID", 0);

            if (editId > 0) {
                activity.getIntent().removeExtra("EditContactID");
            }
        } catch (Exception e) {
            // none
        }

        if (editId > 0) {
            try {
                // The id becomes a sorted position, or -1 when no row has it, in which case
                // nothing opens. editContact runs 400 ms later on this thread's looper.
                int position = findPositionById(editId);
                Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper()));
                if (position > -1) handler.postDelayed(() -> editContactDelayed(position), 400L);
            } catch (Exception e) {
                // none
            }
        }
    }

    /**
     * A long press toggles whether the four extra buttons stay shown.
     */
    private class FabLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            toggleFabButtons();

            return true;
        }
    }

    /**
     * Uses the select button's visibility as the sign of the current state: scrolling down (dy >
     * 0) hides only while it is shown, and scrolling up shows only while it is hidden. With the
     * preference on, all four extra buttons move. With it off, only the delete and select pair
     * moves, and only while fabsHiddenState is false. The add button moves either way.
     */
    private class FabScrollListener extends RecyclerView.OnScrollListener {
        final Context context;
        final FloatingActionButton selectBtn, searchBtn, addAllBtn, deleteBtn, addBtn;

        /**
         * Last value read from the ContactFabButtonsShow preference; it is read again on each
         * scroll step.
         */
        boolean fabsShown;

        FabScrollListener(Context cntx, FloatingActionButton selectBtn, FloatingActionButton searchBtn, FloatingActionButton addAllBtn, FloatingActionButton deleteBtn, FloatingActionButton addBtn) {
            context = cntx;
            this.selectBtn = selectBtn;
            this.searchBtn = searchBtn;
            this.addAllBtn = addAllBtn;
            this.deleteBtn = deleteBtn;
            this.addBtn = addBtn;
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {

            if (dy > 0 && selectBtn.isShown()) {
                fabsShown = MySharedPreferences.readBoolean(context, "ContactFabButtonsShow", false);

                if (fabsShown) {
                    selectBtn.hide();
                    searchBtn.hide();
                    addAllBtn.hide();
                    deleteBtn.hide();
                } else if (!fabsHiddenState) {
                    selectBtn.hide();
                    deleteBtn.hide();
                }

                addBtn.hide();
            } else if (dy < 0 && !selectBtn.isShown()) {
                fabsShown = MySharedPreferences.readBoolean(context, "ContactFabButtonsShow", false);

                if (fabsShown) {
                    selectBtn.show();
                    searchBtn.show();
                    addAllBtn.show();
                    deleteBtn.show();
                } else if (!fabsHiddenState) {
                    selectBtn.show();
                    deleteBtn.show();
                }
                addBtn.show();
            }
        }
    }

    /**
     * Binds contactList maps by index and keeps no data of its own, so every change to contactList
     * needs a matching notify call.
     */
    class ContactsAdapter extends RecyclerView.Adapter<ContactViewHolder> implements ItemTouchAdapter {

        /**
         * Left empty: RecyclerView calls the payload version below, which does all the binding.
         */
        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
        }

        /**
         * Binds one card from the map at the holder's current position. The payload "1" refreshes
         * only the checkbox. Any other payload, or none, rebuilds the photo, text, buttons and
         * card height.
         */
        @Override
        public void onBindViewHolder(ContactViewHolder holder, final int position, List<Object> payload) {

            // Uses the holder's own position, falling back to its layout position. Binds nothing
            // when neither is valid or the position lies outside contactList.
            int arraySize, pos = holder.getAdapterPosition();

            if (pos == RecyclerView.NO_POSITION) pos = holder.getLayoutPosition();

            if (pos == RecyclerView.NO_POSITION || contactList == null) return;

            arraySize = contactList.size();

            if (pos > arraySize - 1) return;
            else if (pos < 0) return;

            // setChecked fires the holder's onSelectChanged when the state flips. That writes the
            // same value back into selectedFlags and recounts the selection.
            if (selectionMode) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectCheckBox.setVisibility(View.GONE);
                holder.selectCheckBox.setChecked(false);
            }

            // Flags shorter than the list count as unchecked.
            if (selectedFlags != null && pos < selectedFlags.size()) {
                holder.selectCheckBox.setChecked(selectedFlags.get(pos));
            } else {
                holder.selectCheckBox.setChecked(false);
            }

            // payload "1" only refreshes the selection checkbox
            if (payload.contains("1")) {
                return;
            }

            Bitmap bitmapImg = null;

            HashMap<String, Object> map = new HashMap<>();

            map = contactList.get(pos);

            try {
                bitmapImg = (Bitmap) map.get("img");
            } catch (Exception e) {
                //noo
            }

            // MoreInfoShow 1 opens the details with a fade and the open icon; 0 closes them. A
            // missing key goes to the catch, which sets only the closed icon.
            try {
                Object pos_tmp = map.get("MoreInfoShow");
                Objects.requireNonNull(pos_tmp);

                Integer pos_temp = (Integer) pos_tmp;

                if (pos_temp == 1) {

                    // The fade starts 100 ms late and lasts 100 ms.
                    if (moreInfoTransition == null) {
                        moreInfoTransition = new Fade(Fade.IN);
                        moreInfoTransition.setStartDelay(100);
                        moreInfoTransition.setDuration(100);
                    }

                    TransitionManager.beginDelayedTransition(holder.mainLayout, moreInfoTransition);

                    holder.detailsLayout.setVisibility(View.VISIBLE);
                    holder.moreInfoButton.setImageDrawable(moreInfoOpenIcon);
                } else {
                    holder.moreInfoButton.setImageDrawable(moreInfoClosedIcon);

                    holder.detailsLayout.setVisibility(View.GONE);
                }
            } catch (Exception ee2) {
                holder.moreInfoButton.setImageDrawable(moreInfoClosedIcon);

            }

            Object nameObj = map.get("FullName");
            Objects.requireNonNull(nameObj);
            String fullname = nameObj.toString();

            ImageView shownPhoto;

            if (bitmapImg != null) {
                holder.fallbackPhoto.setVisibility(View.GONE);
                holder.photoView.setImageBitmap(bitmapImg);
                shownPhoto = holder.photoView;

            } else {
                // Letter tile for cards with no picture: the first letter of the name, uppercased,
                // or "C" when the name is empty and substring throws. Example: "anna lee" gives
                // "A".
                String fbdrawableText = "C";

                try {
                    fbdrawableText = fullname.substring(0, 1).toUpperCase(Locale.ROOT);
                } catch (Exception e) {
                    //No letters
                }

                // The secondary color's RGB with alpha 0x05, a nearly clear fill; 0xFF336699
                // becomes 0x05336699.
                int backgroundColor = (secondaryTextColor & 0x00ffffff) | 0x05000000;

                LetterTile.Builder builder = LetterTile.builder().beginConfig();
                builder.textColor(secondaryTextColor);
                builder.withBorder(4);

                LetterTile fbdrawable = builder.endConfig().buildRound(fbdrawableText, backgroundColor);

                holder.photoView.setVisibility(View.GONE);

                holder.fallbackPhoto.setImageDrawable(fbdrawable);
                shownPhoto = holder.fallbackPhoto;
            }

            // Only the chosen view is shown; the other one was set to GONE above.
            shownPhoto.setVisibility(View.VISIBLE);

            holder.nameView.setText(fullname);
            holder.nameView.setSelected(true);

            String str2functionVar = "";

            try {

                // The birthday line reads "<Birthday>  [<Age> <YearsOld>]" when Age is set; an
                // empty Age leaves the plain date. A missing key skips setting the text here.
                Object birthdayTemp = map.get("Birthday");
                Objects.requireNonNull(birthdayTemp);

                str2functionVar = birthdayTemp.toString();

                Object age = map.get("Age");
                Objects.requireNonNull(age);

                String str2 = age.toString();

                if (!str2.isEmpty()) {

                    Object yearsOld = map.get("YearsOld");
                    Objects.requireNonNull(yearsOld);

                    str2 = str2 + " " + yearsOld.toString();

                    str2functionVar = str2functionVar + "  [" + str2 + "]";
                }

                holder.birthdayView.setText(str2functionVar);
                holder.birthdayView.setSelected(true);

            } catch (Exception e5) {
                //None
            }

            String groupNamePref;

            // Group text, or "" when absent. An empty group keeps its space in the layout, because
            // it is made INVISIBLE rather than GONE.
            try {
                Object groupName = map.get("ContactGroupStr");
                Objects.requireNonNull(groupName);

                groupNamePref = groupName.toString();
            } catch (Exception e) {
                groupNamePref = "";
            }

            try {
                holder.groupView.setText(groupNamePref);
                holder.groupView.setSelected(true);

                if (groupNamePref.length() == 0) {
                    holder.groupView.setVisibility(View.INVISIBLE);
                } else {
                    holder.groupView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                //None
            }

            String previewtext;

            try {
                Object obj = map.get("ContactMoreInfo");
                Objects.requireNonNull(obj);
                previewtext = obj.toString();
            } catch (Exception e) {
                previewtext = "";
            }

            String obj_st2 = "";

            try {
                // The state may be an Integer or the string "1" left by the search listener;
                // toString lets both parse.
                Object obj_st1 = map.get("ContactInfoState");
                Objects.requireNonNull(obj_st1);
                obj_st2 = obj_st1.toString();
            } catch (Exception e) {
                //None
            }

            int infoStateFlag = Integer.parseInt(obj_st2);

            boolean moreInfoEmpty, eventInfoEmpty;

            moreInfoEmpty = previewtext.length() == 0;

            String sEvent = "";

            try {
                Object obj3 = map.get("EventInfo");
                Objects.requireNonNull(obj3);
                sEvent = obj3.toString();
            } catch (Exception e) {
                //None
            }

            eventInfoEmpty = sEvent.length() == 0;

            // Event and more-info lines show only when the state is nonzero and their text is not
            // empty.
            if (infoStateFlag == 0 || eventInfoEmpty) {
                holder.eventView.setVisibility(View.GONE);
            } else {
                holder.eventView.setText(sEvent);
                holder.eventView.setVisibility(View.VISIBLE);
            }

            if (infoStateFlag == 0 || moreInfoEmpty) {
                holder.moreInfoView.setVisibility(View.GONE);
            } else {
                holder.moreInfoView.setText(previewtext);
                holder.moreInfoView.setVisibility(View.VISIBLE);
            }

            String phoneNumbStr = "";
            String emailAdrStr = "";

            try {
                Object obj2 = map.get("PhoneNumbStr");
                Objects.requireNonNull(obj2);
                phoneNumbStr = obj2.toString();
            } catch (Exception e3) {
                //None
            }

            try {
                Object emailAdr = map.get("EmailAdressStr");
                Objects.requireNonNull(emailAdr);
                emailAdrStr = emailAdr.toString();
            } catch (Exception e4) {
                //None
            }

            // When the birthday line is empty it falls back in turn to the phone, the no-number
            // label, the email and the group. Only the phone step updates str2functionVar. So
            // without birthday and phone, the group step at the end runs, and its text is the one
            // that stays.
            if (phoneNumbStr.length() == 0) {
                holder.callButton.setVisibility(View.GONE);
                holder.smsButton.setVisibility(View.GONE);

                if (str2functionVar.isEmpty()) {
                    holder.birthdayView.setText(noNumberLabel);
                    holder.birthdayView.setSelected(true);
                }
            } else {
                // The call and SMS buttons need a phone number.
                holder.callButton.setVisibility(View.VISIBLE);
                holder.smsButton.setVisibility(View.VISIBLE);

                if (str2functionVar.isEmpty()) {
                    holder.birthdayView.setText(phoneNumbStr);
                    holder.birthdayView.setSelected(true);
                    str2functionVar = phoneNumbStr;
                }
            }

            if (emailAdrStr.length() == 0) {
                holder.emailButton2.setVisibility(View.GONE);
                holder.emailButton.setVisibility(View.GONE);
            } else {

                // With no phone, emailButton2 is shown instead of emailButton; both call
                // emailContact.
                if (phoneNumbStr.length() == 0) {
                    holder.emailButton2.setVisibility(View.VISIBLE);
                    holder.emailButton.setVisibility(View.GONE);
                } else {
                    holder.emailButton.setVisibility(View.VISIBLE);
                    holder.emailButton2.setVisibility(View.GONE);
                }

                if (str2functionVar.isEmpty()) {
                    holder.birthdayView.setText(emailAdrStr);
                    holder.birthdayView.setSelected(true);
                }
            }

            if (str2functionVar.isEmpty()) {
                holder.birthdayView.setText(groupNamePref);
                holder.birthdayView.setSelected(true);
                // The group now shows on the birthday line, so its own view is emptied.
                holder.groupView.setText("");
            }

            // cards that don't match the current search are collapsed
            try {
                Object obj_search = map.get("Search");
                Objects.requireNonNull(obj_search);
                Integer pos_temp2 = (Integer) obj_search;

                // Search 1 collapses the card only while the query has more than one character.
                // Clearing the query therefore shows every card again without resetting the flags.
                if (pos_temp2 == 1) {

                    if (searchView.getQuery().toString().length() > 1) {
                        holder.cardView.setLayoutParams(searchCardParams);
                    } else {
                        holder.cardView.setLayoutParams(normalCardParams);
                    }
                } else {
                    holder.cardView.setLayoutParams(normalCardParams);
                }
            } catch (Exception e) {
                //None
            }

        }

        /**
         * Swipe does nothing; the method only meets the ItemTouchAdapter interface.
         */
        @Override
        public void onItemDismiss(int pos) {
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with the activity, so the card takes the activity's theme.
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.contact_card, parent, false);

            return new ContactViewHolder(v);
        }

        /**
         * Moves an item by swapping it with each neighbour in turn. Every swap also swaps the two
         * database rows; on the drop the list is read again in CONTACTS_ORDER (dropAfterDrag).
         */
        @Override
        public void onItemMove(int fromPosition, final int toPosition) {
            // Example: moving 2 to 0 swaps 2 with 1, then 1 with 0, so the dragged card ends at 0
            // and the two before it move down one. Each step also runs a sorted query and two row
            // updates.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    swapItems(i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    swapItems(i, i - 1);
                }
            }
            // One move notice covers all the steps.
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public int getItemCount() {

            // Zero until contactList exists.
            if (contactList == null) return 0;
            else return contactList.size();
        }

    }

    /**
     * Holds one card's views and its click handlers. Styles are set once, in the constructor, from
     * the fragment's fields.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        final CardView cardView;
        final LinearLayout mainLayout, detailsLayout;
        final CircleImageView photoView;
        final ImageView fallbackPhoto, editButton, deleteButton, moreInfoButton, callButton, smsButton, emailButton, emailButton2;
        final TextView nameView, birthdayView, moreInfoView, eventView, groupView;
        final CheckBox selectCheckBox;

        @SuppressLint("NewApi")
        ContactViewHolder(View v) {

            super(v);

            cardView = v.findViewById(R.id.ContactCardView);
            cardView.setBackgroundResource(cardBackgroundRes);

            mainLayout = v.findViewById(R.id.MainLayout);

            detailsLayout = v.findViewById(R.id.Contactdetails);

            photoView = v.findViewById(R.id.img);
            fallbackPhoto = v.findViewById(R.id.img2);

            moreInfoButton = v.findViewById(R.id.MoreInfoShow);

            deleteButton = v.findViewById(R.id.btnContactDel);
            editButton = v.findViewById(R.id.btnContactModify);

            callButton = v.findViewById(R.id.CallButton);
            smsButton = v.findViewById(R.id.SmsButton);
            emailButton = v.findViewById(R.id.EmailButton);
            emailButton2 = v.findViewById(R.id.EmailButton2);

            nameView = v.findViewById(R.id.FullName);

            birthdayView = v.findViewById(R.id.Birthday);

            moreInfoView = v.findViewById(R.id.ContactMoreInfo);
            eventView = v.findViewById(R.id.ContactEventInfo);

            groupView = v.findViewById(R.id.ContactGroup);
            selectCheckBox = v.findViewById(R.id.ContactCheckBox);

            nameView.setTextColor(secondaryTextColor);

            birthdayView.setTextColor(primaryTextColor);

            moreInfoView.setTextColor(secondaryTextColor);
            eventView.setTextColor(primaryTextColor);

            groupView.setTextColor(secondaryTextColor);
            try {
                fallbackPhoto.setColorFilter(secondaryTextColor);
            } catch (Exception e1) {
                //None
            }

            nameView.setTypeface(titleTypeface);

            birthdayView.setTypeface(textTypeface);

            moreInfoView.setTypeface(titleTypeface);
            eventView.setTypeface(textTypeface);

            groupView.setTypeface(textTypeface);

            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            birthdayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

            moreInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreInfoTextSize);

            eventView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

            groupView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

            // Modes 1 and 3 add a shadow of radius 1 with no offset.
            if (textColorMode == 1 || textColorMode == 3) {
                nameView.setShadowLayer(1, shadowColor, 0, 0);
                birthdayView.setShadowLayer(1, shadowColor, 0, 0);

                moreInfoView.setShadowLayer(1, shadowColor, 0, 0);
                eventView.setShadowLayer(1, shadowColor, 0, 0);

                groupView.setShadowLayer(1, shadowColor, 0, 0);
            }

            // Any nonzero color mode tints the card icons with the primary color.
            if (textColorMode > 0) {
                try {
                    callButton.setColorFilter(primaryTextColor);
                    smsButton.setColorFilter(primaryTextColor);
                    emailButton.setColorFilter(primaryTextColor);
                    emailButton2.setColorFilter(primaryTextColor);

                    deleteButton.setColorFilter(primaryTextColor);
                    editButton.setColorFilter(primaryTextColor);
                    moreInfoButton.setColorFilter(primaryTextColor);

                    // Checkbox tint needs API 21. One ColorStateList is made on the first holder
                    // and shared by all the others.
                    if (lollipopOrLater) {
                        if (checkBoxTint == null)
                            checkBoxTint = AlarmUtils.createColorStateList(primaryTextColor, primaryTextColor);
                        selectCheckBox.setButtonTintList(checkBoxTint);
                    }

                } catch (Exception efdhg) {
                    // none
                }
            }

            // Each handler works out the card's position at click time, since the position changes
            // as cards move.
            deleteButton.setOnClickListener(this::onDeleteClick);
            editButton.setOnClickListener(this::onEditClick);
            moreInfoButton.setOnClickListener(this::onMoreInfoClick);
            callButton.setOnClickListener(this::onCallClick);
            smsButton.setOnClickListener(this::onSmsClick);
            emailButton.setOnClickListener(this::onEmailClick);
            emailButton2.setOnClickListener(this::onEmailClick2);
            selectCheckBox.setOnCheckedChangeListener(this::onSelectChanged);

        }

        /**
         * Adapter position, or layout position while the adapter's is unknown. It can still be -1,
         * which every caller checks.
         */
        private int currentPosition() {
            int pos = getAdapterPosition();

            return pos == RecyclerView.NO_POSITION ? getLayoutPosition() : pos;
        }

        private void onDeleteClick(final View v) {
            final int adapterPosition = currentPosition();

            if (adapterPosition > -1) {
                // Removes the card at once and offers undo.
                deleteContactWithUndo(appContext, adapterPosition);
            }
        }

        private void onEditClick(View v) {
            final int pos = currentPosition();

            if (pos > -1) {
                // The button stays off for 1000 ms, so a second tap in that time cannot start
                // another editor.
                editButton.setEnabled(false);
                editContact(pos);

                editButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editButton.setEnabled(true);
                    }
                }, 1000);
            }

        }

        private void onMoreInfoClick(View v) {
            final int pos = currentPosition();

            if (pos > -1) {
                // Flips the details state in the table and in the map.
                toggleContactState(pos);
            }
        }

        private void onCallClick(View v) {
            final int pos = currentPosition();

            if (pos > -1) {
                dialContact(pos);
            }
        }

        private void onSmsClick(View v) {
            final int pos = currentPosition();

            if (pos > -1) {
                // Text message first, email when there is no phone.
                smsOrEmailContact(pos);
            }
        }

        private void onEmailClick(View v) {
            final int pos = currentPosition();

            if (pos > -1) {
                // Email first, text message when there is no email.
                emailContact(pos);
            }
        }

        private void onEmailClick2(View v) {
            final int pos = currentPosition();

            if (pos > -1) {
                emailContact(pos);
            }
        }

        /**
         * Keeps selectedFlags in step with the checkbox. Shows or hides the delete and select
         * buttons when the selection goes from none to some, or from some to none. With the extra
         * buttons pinned by preference it changes nothing on screen.
         */
        private void onSelectChanged(CompoundButton cb, boolean checked) {
            final int selectedPos = currentPosition();

            if (selectedPos == RecyclerView.NO_POSITION) return;

            selectedFlags.set(selectedPos, checked);

            fabButtonsShown = MySharedPreferences.readBoolean(appContext, "ContactFabButtonsShow", false);
            int trueSize = 0;

            // Counts the checked flags from scratch each time.
            for (Boolean b : selectedFlags)
                if (b) trueSize++;

            // 1: first item selected, 2: last item unselected
            int fabsState = -1;

            // Example: with nothing checked, ticking one box takes the count from 0 to 1 and the
            // state becomes 1. Unticking it again goes from 1 to 0 and gives state 2. Moves
            // between larger counts leave -1.
            if (trueSize > selectedCount && selectedCount == 0) {
                fabsState = 1;
            }

            if (trueSize < selectedCount && selectedCount == 1) {
                fabsState = 2;
            }

            // Only on the first change: a tick while selectedCount is already above 0, with the
            // delete button at right margin 0 as hideFabsAnimated leaves it, is also treated as
            // the first selection.
            if (firstSelectionChange) {

                if (checked && selectedCount > 0) {
                    try {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) deleteContactBtn.getLayoutParams();

                        if (params.rightMargin == 0) fabsState = 1;
                    } catch (Exception ee) {
                        //None
                    }
                }

                firstSelectionChange = false;
            }

            selectedCount = trueSize;

            // Shows the pair only if the select button is currently hidden.
            if (fabsState == 1 && !fabButtonsShown) {

                if (selectContactBtn != null && !selectContactBtn.isShown()) {

                    fabsHiddenState = false;

                    showFabButtons();
                    showFabsAnimated(deleteContactBtn, addAllContactsBtn, selectContactBtn, searchBtn, 1);
                }
            } else if (fabsState == 2 && !fabButtonsShown) {
                fabsHiddenState = true;
                hideFabsAnimated(deleteContactBtn, addAllContactsBtn, selectContactBtn, searchBtn, 1);
            }
        }

        @Override
        public void onItemSelected() {
            // A copy, because the swaps during the drag reorder selectedFlags. dropAfterDrag puts
            // it back: the reload sorts by name again, so each person returns to the position it
            // held at drag start, apart from rows that tie on all three sort keys.
            dragStartFlags = new ArrayList<>(selectedFlags);
        }

        @Override
        public void onItemClear() {
            // Drag released.
            dropAfterDrag();
        }

    }

    /**
     * Positions reported by other screens; -1 means nothing to apply. onResume applies each one
     * and sets it back to -1.
     */
    static class ListUpdates {
        static int addedPosition = -1;
        static int changedPosition = -1;
        static int removedPosition = -1;
    }

    /**
     * Asks for confirmation when any card is checked; the action deletes the checked cards 300 ms
     * later through scheduleRefresh. With nothing checked, nothing happens.
     */
    private void deleteSelected(View v) {

        if (selectedFlags == null) return;

        for (Boolean b : selectedFlags) {
            if (b) {
                anySelected = true;
                break;
            }
        }

        if (anySelected) {
            // Reset at once, so the next call looks at the flags again.
            anySelected = false;

            // The snackbar stays for 3000 ms.
            Snackbar snackMessage2 = Snackbar.make(recyclerView, deleteMessage, Snackbar.LENGTH_LONG).setDuration(3000).setActionTextColor(Color.parseColor("#D32F2F"));

            snackMessage2.setAction(deleteLabel, view -> scheduleRefresh(view));

            AlarmUtils.styleActionSnackbar(snackMessage2, primaryTextColor, secondaryTextColor);

            snackMessage2.show();
        }
    }

    private void openBirthdays(View v) {
        Intent birthdaysIntent = new Intent(appContext, BirthdaysList.class);
        startActivity(birthdaysIntent);
    }

    private void expandSearch(View v) {
        searchView.setIconified(false);
    }

    private void openAddContact(View v) {
        Intent addContactIntent = new Intent(appContext, AddContactActivity.class);

        // -1 opens the editor for a new contact
        addContactIntent.putExtra("ContactID", -1);
        startActivity(addContactIntent);
    }

    private void onImportAllClick(View v) {

        // When permission is missing it is requested instead, and onRequestPermissionsResult shows
        // the prompt once it is granted.
        if (hasContactsPermission()) {
            showImportPrompt();
        }
    }

    private void showImportPrompt() {
        String msg = getString(R.string.ImportAllContacts);
        // Asks before importing; the OK action runs importContacts.
        Snackbar importConfirm = Snackbar.make(recyclerView, msg, Snackbar.LENGTH_LONG).setDuration(3000).setActionTextColor(Color.parseColor("#D32F2F"));

        importConfirm.setAction(okLabel, view -> importContacts(view));

        AlarmUtils.styleActionSnackbar(importConfirm, primaryTextColor, secondaryTextColor);

        importConfirm.show();
    }

    /**
     * The import replaces every row with device contacts: LoadContactsTask(true) cancels all
     * alarms, then imports. Nothing starts when the dialog cannot be made.
     */
    private void importContacts(View v) {

        try {
            this.ensureProgressDialog();
        } catch (Exception e) {
            return;
        }

        try {
            progressDialog.show();
        } catch (Exception e) {
            //None
        }

        try {
            new LoadContactsTask(true).execute();
        } catch (Throwable ignored) {
            //None
        }
    }

    private boolean hasContactsPermission() {
        // Runtime permission exists from API 23; older versions grant it at install. Request code
        // 1249 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (appContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1249);
                return false;
            }
        }

        return true;
    }

    /**
     * Flips the search bar and stores the new state.
     */
    private void toggleSearchVisibility(View v) {

        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            searchVisible = false;
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            searchVisible = true;
        }

        MySharedPreferences.writeBoolean(appContext, "ShowContactSearch", searchVisible);
    }

    /**
     * Flips the pinned-buttons preference and animates the four extra buttons. Returns false only
     * before the view is set up.
     */
    boolean toggleFabButtons() {
        if (appContext == null) return false;

        boolean fabsState;

        fabButtonsShown = MySharedPreferences.readBoolean(appContext, "ContactFabButtonsShow", false);

        if (fabButtonsShown) {
            // With a selection, fabsHiddenState is set to true for the hide call. The state-0 hide
            // then skips the delete and select pair and only the other two go. The old value is
            // put back afterwards.
            if (selectedCount > 0) {
                fabsState = fabsHiddenState;
                fabsHiddenState = true;
            } else fabsState = false;

            fabButtonsShown = false;
            MySharedPreferences.writeBoolean(appContext, "ContactFabButtonsShow", false);

            hideFabsAnimated(deleteContactBtn, addAllContactsBtn, selectContactBtn, searchBtn, 0);
            fabsHiddenState = fabsState;
        } else {
            // With a selection the pair is already showing. Marking it not hidden makes the
            // state-0 show skip it and add only the other two.
            if (selectedCount > 0) {
                fabsState = fabsHiddenState;
                fabsHiddenState = false;
            } else fabsState = true;

            fabButtonsShown = true;
            MySharedPreferences.writeBoolean(appContext, "ContactFabButtonsShow", true);

            // With no selection fabsHiddenState becomes true, so the show below brings up all
            // four.
            if (selectedCount == 0) fabsHiddenState = fabsState;

            showFabsAnimated(deleteContactBtn, addAllContactsBtn, selectContactBtn, searchBtn, 0);
        }

        return true;
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Also called from onResume. Quarter-turn rotations use the wide grid and upright ones the
     * narrow grid. The catch leaves the span unchanged if the rotation cannot be read.
     */
    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);

        try {
            int rotation = AlarmUtils.getRotation((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE), activity);

            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                applyWideLayout();
            } else if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                applyNarrowLayout();
            }
        } catch (Exception e) {
            //None
        }
    }

    /**
     * Multi-window mode exists from API 24; below that, and on failure, this returns false.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private boolean isInMultiWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return activity.isInMultiWindowMode();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private void applyFabColor() {
        // -1 means no chosen color, which keeps the buttons' own tint. Any other value is an ARGB
        // color applied to all five buttons.
        int fabBackColor = MySharedPreferences.readInteger(appContext, "FabsColor", -1);

        if (fabBackColor != -1) {
            ColorStateList colorStateList = ColorStateList.valueOf(fabBackColor);

            addContactBtn.setBackgroundTintList(colorStateList);
            selectContactBtn.setBackgroundTintList(colorStateList);
            deleteContactBtn.setBackgroundTintList(colorStateList);
            searchBtn.setBackgroundTintList(colorStateList);
            addAllContactsBtn.setBackgroundTintList(colorStateList);
        }
    }

    /**
     * In multi-window mode the narrow span is used even when the screen is turned.
     */
    private void applyWideLayout() {

        if (isInMultiWindow()) {
            applyNarrowLayout();
            return;
        }

        // A zero count would mean no columns, so 2 is used; the narrow layout uses 1 in the same
        // case.
        if (landscapeColumns == 0) landscapeColumns = 2;

        gridLayoutManager.setSpanCount(landscapeColumns);

        // Kept so that toggleContactState knows the current span.
        spanCount = landscapeColumns;
    }

    private void applyNarrowLayout() {

        if (portraitColumns == 0) portraitColumns = 1;

        gridLayoutManager.setSpanCount(portraitColumns);

        spanCount = portraitColumns;
    }

    /**
     * Three steps per cycle: the first tap shows the checkboxes, the next ticks them all, and the
     * next unticks them all and hides the checkboxes again. A tap while some but not all are
     * ticked ticks the rest.
     */
    private class SelectAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {

            if (selectedFlags == null) return;

            int i, checkedCount;
            String selectionStr;

            // 4: selection mode starts, 1: all selected, 2: all unselected
            int payloadFlag;
            if (!selectionMode) {
                selectionStr = "0";
                payloadFlag = 4;
            } else {
                selectionStr = "1";
                payloadFlag = 0;
            }

            if (selectionMode) {

                if (contactList == null || contactList.size() == 0) return;

                // Flags shorter than the list are rebuilt first, so every card has one.
                if (selectedFlags.size() < contactList.size()) resetSelection();

                checkedCount = 0;

                for (Boolean b : selectedFlags)
                    if (b) checkedCount++;

                // Not all ticked: tick every one and refresh only the checkboxes, with payload
                // "1".
                if (checkedCount < selectedFlags.size()) {
                    for (i = 0; i < selectedFlags.size(); i++)
                        selectedFlags.set(i, true);

                    payloadFlag = 1;
                } else {
                    // All ticked: untick them all, hide the delete and select buttons unless
                    // pinned, then do a full rebind with payload "3".
                    for (i = 0; i < selectedFlags.size(); i++)
                        selectedFlags.set(i, false);

                    if (!fabButtonsShown) {

                        fabsHiddenState = true;

                        hideFabsAnimated(deleteContactBtn, addAllContactsBtn, selectContactBtn, searchBtn, 1);
                    }

                    payloadFlag = 2;
                }
            }

            try {
                String payload;

                if (payloadFlag == 2) payload = "3";
                else payload = selectionStr;

                // The notice only schedules rebinding, so the bind runs after selectionMode
                // changes below and sees the new value. Payload "0" then shows the checkboxes and
                // "3" hides them.
                contactsAdapter.notifyItemRangeChanged(0, contactsAdapter.getItemCount(), payload);
            } catch (Exception e) {
                try {
                    contactsAdapter.notifyDataSetChanged();
                } catch (Exception e2) {
                    //None
                }
            }

            if (payloadFlag == 4) selectionMode = true;
            else if (payloadFlag == 2) selectionMode = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Answer to the contacts request made in hasContactsPermission. Granted shows the import
        // prompt; refused offers the app settings.
        if (requestCode == 1249) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImportPrompt();
            } else {
                showConfirmDialog(getString(R.string.PermissionsWarn), (dialog, which) -> openAppSettings(dialog, which));
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The positive button runs lisnr; the negative one just closes.
     */
    private void showConfirmDialog(String msg, final DialogInterface.OnClickListener lisnr) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        String activateLabel = getString(R.string.Activate);

        b.setMessage(msg)
                .setPositiveButton(activateLabel, lisnr)
                .setNegativeButton(closeLabel, null);
        b.create().show();
    }

    private void openAppSettings(final DialogInterface dialog, final int which) {

        // App details settings for this package, where the user can grant the permission.
        Intent appDetailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + appContext.getPackageName()));
        appDetailsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        appDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(appDetailsIntent, 1249);
    }

    private void scheduleRefresh(final View v) {

        // Needs a looper on the calling thread, which click handlers on the UI thread have.
        Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper()));

        handler.postDelayed(this::refreshContacts, 300);
    }

    /**
     * Removes the card and deletes the row at once. Undo puts back the same map and flag at the
     * same position, and stores the row again under its id.
     */
    private void deleteContactWithUndo(Context context, final int pos) {
        // Nothing happens for an empty list or a position outside it.
        if (contactList == null || contactList.size() == 0 || pos == -1 || pos >= contactList.size())
            return;

        // The same map object is kept for undo.
        HashMap<String, Object> restoredContactRow = contactList.get(pos);

        Object contactNameObj = restoredContactRow.get("FullName");
        Objects.requireNonNull(contactNameObj);

        contactName = contactNameObj.toString();

        // Name for the snackbar: quoted, or the NoFullName text when empty.
        if (contactName.length() == 0) {
            contactName = context.getResources().getString(R.string.NoFullName);
        } else {
            contactName = "'" + contactName + "'";
        }

        // The row is read here and deleted below, so later lookups by position match the list.
        final ContentValues deletedRow = readContactRow(context, pos);

        if (contactList != null && pos < contactList.size()) contactList.remove(pos);

        boolean tmpBool = false;

        try {
            // Flag kept for undo; false if the flags do not reach this position.
            tmpBool = selectedFlags.get(pos);
        } catch (Exception ex) {
            //None
        }

        selectedFlags.remove(pos);

        contactsAdapter.notifyItemRemoved(pos);

        final boolean selected = tmpBool;

        String contactDeletedMessage = context.getResources().getString(R.string.Deleted);
        String undoOptionMsg = context.getResources().getString(R.string.Undo);

        Snackbar snackMessage2 = Snackbar.make(recyclerView, contactName + " " + contactDeletedMessage, Snackbar.LENGTH_LONG).setDuration(3000)
                .setActionTextColor(Color.parseColor("#388E3C"));

        snackMessage2.setAction(undoOptionMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stores the deleted row again under its id and sets its alerts
                if (deletedRow != null) {
                    // The saved values include the id, so the row comes back under its old id and
                    // the alerts set for that id match it.
                    try (SQLiteOpenHelper dbHandler = new DatabaseHelper(context)) {
                        dbHandler.getWritableDatabase().insert(TABLE_PERSONS, null, deletedRow);
                    }
                    AddContactActivity.scheduleAlerts(appContext, deletedRow.getAsInteger("id"));
                    MainActivity.Shared.restartApp = 1;
                    autoBackup(context);
                }

                try {
                    contactList.add(pos, restoredContactRow);
                    selectedFlags.add(pos, selected);

                    if (pos == contactList.size()) {
                        contactsAdapter.notifyItemInserted(pos);

                        recyclerView.scrollToPosition(pos);
                    } else {

                        // Refreshes the cards after the index, announces the insert, then
                        // refreshes all; any failure falls back to a full redraw.
                        try {
                            contactsAdapter.notifyItemRangeChanged(pos + 1, contactList.size() - 1 - pos);

                            contactsAdapter.notifyItemInserted(pos);

                            contactsAdapter.notifyItemRangeChanged(0, contactsAdapter.getItemCount());
                        } catch (Exception exInd) {
                            contactsAdapter.notifyDataSetChanged();
                        }

                        if (pos == 0) {
                            recyclerView.scrollToPosition(pos);
                        }
                    }
                } catch (Exception ex) {
                    try {
                        contactsAdapter.notifyDataSetChanged();
                    } catch (Exception ex2) {
                        //None
                    }
                }

                String restoredMsg = context.getResources().getString(R.string.Restored);

                Snackbar snackMessage2 = Snackbar.make(recyclerView, contactName + " " + restoredMsg, Snackbar.LENGTH_SHORT);

                AlarmUtils.styleSnackbar(snackMessage2, primaryTextColor);
                snackMessage2.show();
            }
        });

        AlarmUtils.styleActionSnackbar(snackMessage2, primaryTextColor, secondaryTextColor);

        snackMessage2.show();

        // Deletes after readContactRow has copied the row, while the table still matches the old
        // positions. Cancels the birthday alarms under the id and the event alarms under its
        // negative.
        deleteContactRecord(context, pos);
    }

    /**
     * Reads every column of the row at the sorted position, or null when there is none.
     */
    private ContentValues readContactRow(Context context, int pos) {
        try (SQLiteOpenHelper dbHandler = new DatabaseHelper(context);
             Cursor c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, null, null, null, null, null, CONTACTS_ORDER)) {
            // A negative position or one past the end gives null. So does any error, and undo then
            // restores only the card.
            if (pos < 0 || !c.moveToPosition(pos)) return null;
            ContentValues values = new ContentValues();
            // Copies every column, id included.
            DatabaseUtils.cursorRowToContentValues(c, values);
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the row at a sorted position and cancels its alarms under the id and its negative.
     * The finally block marks a change and backs up even when no row was deleted.
     */
    private void deleteContactRecord(Context context, final int pos) {
        try (SQLiteOpenHelper dbHandler = new DatabaseHelper(context)) {

            String[] firstNamesKeysArray = {"id", "nom", "prenom", "ContactGroup"};

            Cursor c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, CONTACTS_ORDER);

            if (c != null) {
                try {
                    int j = c.getCount();

                    // Does nothing for an empty table or a position past its end.
                    if (j > 0 && pos < j) {
                        c.moveToPosition(pos);
                        String idString = c.getString(0);

                        int contactIdInt = Integer.parseInt(idString);

                        dbHandler.getWritableDatabase().delete(TABLE_PERSONS, "id=?", new String[]{idString});

                        cancelAlarms(contactIdInt);
                        cancelAlarms(-contactIdInt);
                    }
                } catch (Exception e) {
                    // none
                }
            }

            if (c != null) {
                c.close();
            }
        } finally {
            MainActivity.Shared.restartApp = 1;

            autoBackup(context);
        }
    }

    /**
     * Runs MainActivity.runAutoBackup when the AutoBackupCheckState preference is on and
     * restartApp is 1, then sets restartApp to 0 either way. An exception before that, such as no
     * attached activity, leaves restartApp at 1.
     */
    private void autoBackup(Context context) {

        try {

            if (MySharedPreferences.readBoolean(context, "AutoBackupCheckState", false)) {

                if (MainActivity.Shared.restartApp == 1) {
                    MainActivity mainActivity = (MainActivity) requireActivity();
                    mainActivity.runAutoBackup();
                }
            }

            MainActivity.Shared.restartApp = 0;

        } catch (Exception e) {
            //None
        }
    }

    /**
     * From API 19 a plain set may deliver late, so setExact is used there. RTC_WAKEUP wakes the
     * device at that wall-clock time.
     */
    private void setAlarm(AlarmManager alarmManager, long triggerTime, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, operation);
        }
    }

    /**
     * Builds PendingIntents with the same request code and target class as those that scheduled
     * the alarms. Android matches on these and ignores extras, so cancel removes the scheduled
     * ones. Also removes a shown notification with this id. Callers pass the contact id for
     * birthday alarms and its negative for event alarms.
     */
    private void cancelAlarms(int id) {
        NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(appContext, BirthdaysNotificationsReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, id, myIntent, 0);

        Intent myIntent2 = new Intent(appContext, BirthdaysSnoozeReceiver.class);

        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(appContext, id, myIntent2, 0);

        Intent myIntent3 = new Intent(appContext, SendActivity.class);
        PendingIntent pendingIntent3 = PendingIntent.getActivity(appContext, id, myIntent3, 0);

        alarmManager.cancel(pendingIntent);
        alarmManager.cancel(pendingIntent2);
        alarmManager.cancel(pendingIntent3);

        mNotificationManager.cancel(id);
    }

    /**
     * Cancels birthday and event alarms for every id in the table. If the first query fails, it
     * retries once with a helper built on the activity.
     */
    private void cancelAllAlarms() {

        SQLiteOpenHelper dbHelper2 = new DatabaseHelper(appContext);

        String[] firstNamesKeysArray = {"id"};

        Cursor c;

        try {
            c = dbHelper2.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, null);
        } catch (Exception e) {

            try {
                dbHelper2.close();
            } catch (Exception eex) {
                //none
            }

            try {
                dbHelper2 = new DatabaseHelper(activity);

                c = dbHelper2.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, null);
            } catch (Exception e2) {
                c = null;
            }
        }

        try {
            if (c != null) {
                int j = c.getCount();

                if (j > 0) {
                    for (int position = 0; position < j; position++) {

                        c.moveToPosition(position);

                        int dbId = c.getInt(0);

                        cancelAlarms(dbId);

                        cancelAlarms(-dbId);
                    }
                }
            }

            if (c != null) c.close();
        } finally {
            dbHelper2.close();
        }
    }

    /**
     * Snackbar action target, run after the 300 ms delay.
     */
    private void refreshContacts() {
        deleteSelectedContacts(appContext);
    }

    /**
     * Deletes every checked contact from the table and the list, and cancels their alarms. Then
     * clears the selection and hides the selection buttons unless they are pinned.
     */
    private void deleteSelectedContacts(Context context) {

        try (SQLiteOpenHelper dbHandler3 = new DatabaseHelper(context)) {

            String[] firstNamesKeysArray = {"id", "nom", "prenom", "ContactGroup"};

            Cursor c = dbHandler3.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, CONTACTS_ORDER);

            if (c != null) {
                try {
                    int j = c.getCount();

                    if (j > 0) {

                        // maxRecords drops by one per deletion, so j minus maxRecords is how many
                        // rows have been removed so far.
                        int maxRecords = j;

                        for (int i = 0; i < j; i++) {
                            // Flag i is read against cursor row i of the original count, while the
                            // list index shrinks by earlier removals. Example: flags false, true,
                            // false, true over four rows. Row 1 removes list index 1, then row 3
                            // removes list index 2.
                            if (selectedFlags.get(i)) {
                                c.moveToPosition(i);

                                // list position after the rows already removed
                                int newPos = i - j + maxRecords;

                                String idString = c.getString(0);
                                int contactIdInt = Integer.parseInt(idString);

                                cancelAlarms(contactIdInt);
                                cancelAlarms(-contactIdInt);

                                dbHandler3.getWritableDatabase().delete(TABLE_PERSONS, "id=?", new String[]{idString});

                                contactList.remove(newPos);

                                contactsAdapter.notifyItemRemoved(newPos);

                                maxRecords--;
                            }
                        }

                        // The selection is rebuilt all false for the smaller list.
                        resetSelection();

                        fabButtonsShown = MySharedPreferences.readBoolean(context, "ContactFabButtonsShow", false);

                        if (!fabButtonsShown) {
                            selectedCount = 0;
                            hideFabsAnimated(deleteContactBtn, addAllContactsBtn, selectContactBtn, searchBtn, 1);
                        }
                    }
                } catch (Exception e) {
                    // none
                }
            }

            if (c != null) {
                c.close();
            }
        } finally {
            MainActivity.Shared.restartApp = 1;
            autoBackup(context);
        }

    }

    private void editContactDelayed(int position) {
        editContact(position);
    }

    /**
     * Loads the row at a sorted position and opens the editor with its values as extras. When the
     * card is on screen, it uses a shared-element transition from the card's name and picture.
     */
    private void editContact(int position) {
        String contactNom = "";
        String contactPrenom = "";

        if (contactPhotoBytes != null) {
            contactPhotoBytes = null;
        }

        // Read by index below, so this order must match the getString and getBlob calls.
        String[] columns = {"id", "nom", "prenom", "Year", "Day", "Hour", "Minute", "PhoneNumb", "EmailAdress",
                "SoundCheck", "VibrateCheck", "MonthNum", "ContactPicture", "ActivBirthday", "MoreInfos",
                "ContactInfoState", "ContactGroup", "ContactEventName", "ContactEventDate"};

        try (SQLiteOpenHelper dbHandler = new DatabaseHelper(appContext)) {
            Cursor c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, columns, null, null, null, null, CONTACTS_ORDER);

            try {
                if (c != null && c.getCount() > 0) {
                    c.moveToPosition(position);

                    editContactId = c.getString(0);
                    contactNom = c.getString(1);
                    contactPrenom = c.getString(2);
                    editYear = c.getString(3);
                    editDay = c.getString(4);
                    alarmHour = Integer.parseInt(c.getString(5));
                    alarmMinute = Integer.parseInt(c.getString(6));
                    editPhone = c.getString(7);
                    editEmail = c.getString(8);
                    editSoundCheck = c.getString(9);
                    editVibrateCheck = c.getString(10);
                    editMonthNum = c.getString(11);
                    contactPhotoBytes = c.getBlob(12);
                    activeBirthday = c.getInt(13);
                    editMoreInfos = c.getString(14);
                    editInfoState = Integer.parseInt(c.getString(15));
                    editGroup = c.getString(16);
                    editEventName = c.getString(17);
                    editEventDate = c.getString(18);
                }
            } catch (Exception e) {
                // none
            }

            if (c != null) {
                c.close();
            }
        } finally {
            ensureYearAdapter();

            // Index in the year list: index 1 is the current year and each step down is one year
            // earlier. An empty year gives -1.
            int yearPosition = yearAdapter.getPosition(editYear);
            // Day text is 1-based but the extra is 0-based, so "5" sends 4.
            int dayIndex = Integer.parseInt(editDay) - 1;
            int monthNum = Integer.parseInt(editMonthNum);
            // An empty year sends 0.
            int yearNum = editYear.length() != 0 ? Integer.parseInt(editYear) : 0;
            int contactIdInt = Integer.parseInt(editContactId);

            Intent intent = new Intent(appContext, AddContactActivity.class);
            intent.putExtra("ContactID", contactIdInt);
            intent.putExtra("ListPosition", position);
            intent.putExtra("ContactNom", contactNom);
            intent.putExtra("ContactPrenom", contactPrenom);
            intent.putExtra("YearPosition", yearPosition);
            intent.putExtra("BYearN", yearNum);
            intent.putExtra("BMonthN", monthNum);
            intent.putExtra("BUpdateDay", dayIndex);
            intent.putExtra("BirthAlertHour", alarmHour);
            intent.putExtra("BirthAlertMinute", alarmMinute);
            intent.putExtra("UpPhoneNumb", editPhone);
            intent.putExtra("UpEmailAdress", editEmail);
            intent.putExtra("UpSoundCheck", editSoundCheck);
            intent.putExtra("UpVibrateCheck", editVibrateCheck);
            intent.putExtra("photo", contactPhotoBytes);
            intent.putExtra("ActivBirthday", activeBirthday);
            intent.putExtra("MoreInfos", editMoreInfos);
            intent.putExtra("ContactInfoState", editInfoState);
            intent.putExtra("ContactGroupStr", editGroup);
            intent.putExtra("ContactEventName", editEventName);
            intent.putExtra("ContactEventDate", editEventDate);

            // The bytes are handed over through the intent and not kept here.
            contactPhotoBytes = null;

            try {
                // No holder means the card is off screen. The thrown exception then falls back to
                // a plain start.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                Objects.requireNonNull(holder);
                View itemView = holder.itemView;
                TextView nameView = itemView.findViewById(R.id.FullName);
                RelativeLayout picturesLayout = itemView.findViewById(R.id.PicturesLay);

                // Transition names let the editor animate the name and picture from this card.
                startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        Pair.<View, String>create(nameView, "contact:FullName"),
                        Pair.<View, String>create(picturesLayout, "contact:Picture")).toBundle());
            } catch (Exception e) {
                startActivity(intent);
            }
        }
    }

    /**
     * The swapped rows now hold each other's person, so their alerts are set again under the row
     * that holds the person, and the list (with its selection) goes back to CONTACTS_ORDER.
     */
    private void dropAfterDrag() {
        // No swaps, so there are no alarms to move and no reload.
        if (draggedIds.isEmpty()) return;
        for (int id : draggedIds) {
            // Old alarms under the id and its negative are cancelled before new ones are set from
            // what the row now holds.
            cancelAlarms(id);
            cancelAlarms(-id);
            AddContactActivity.scheduleAlerts(appContext, id);
        }
        draggedIds.clear();
        selectedFlags = dragStartFlags;
        // Reads the table again on the UI thread and rebinds every card.
        loadContacts();
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Table first, then list and flags, so all three swap the same pair.
     */
    private void swapItems(int pos1, int pos2) {

        swapContactsInDb(pos1, pos2);

        Collections.swap(contactList, pos1, pos2);

        Collections.swap(selectedFlags, pos1, pos2);
    }

    /**
     * All false, one per current list entry, so it must run after contactList has its final size.
     * Arrays.asList of a new Boolean array gives nulls, which the fill replaces.
     */
    private void resetSelection() {

        selectedFlags = new ArrayList<>(Arrays.asList(new Boolean[contactList.size()]));

        Collections.fill(selectedFlags, false);
    }

    /**
     * Flips ContactInfoState of the row at a sorted position, in both the table and the map, and
     * shows or hides that card's details to match.
     */
    private void toggleContactState(int pos) {

        String[] firstNamesKeysArray = {"id", "nom", "prenom", "ContactInfoState", "ContactGroup"};

        try (SQLiteOpenHelper dbHandler = new DatabaseHelper(appContext)) {
            Cursor c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, CONTACTS_ORDER);

            if (c != null) {
                try {
                    int j = c.getCount();

                    if (j > 0) {

                        c.moveToPosition(pos);

                        String contactId = c.getString(0);

                        int reverseNotState2;

                        // Only 0 becomes 1; any other value becomes 0.
                        if (c.getInt(3) == 0) reverseNotState2 = 1;
                        else reverseNotState2 = 0;

                        ContentValues cv = new ContentValues();

                        cv.put("ContactInfoState", reverseNotState2);

                        dbHandler.getWritableDatabase().update(TABLE_PERSONS, cv, "id=?", new String[]{contactId});

                        currentContact = null;

                        currentContact = contactList.get(pos);

                        currentContact.put("ContactInfoState", reverseNotState2);

                        // MoreInfoShow follows the new state.
                        if (reverseNotState2 == 1) currentContact.put("MoreInfoShow", 1);
                        else currentContact.put("MoreInfoShow", 0);

                        contactList.set(pos, currentContact);

                        try {
                            contactsAdapter.notifyItemChanged(pos);
                            int sl1 = spanCount;

                            // in a grid the neighbours of the row are refreshed too
                            if (sl1 > 1) {
                                // With span 2 and position 5, the range starts at 4 and covers 4
                                // cards, 4 to 7. The start is clamped at 0.
                                int start = pos - (sl1 - 1);

                                if (start < 0) start = 0;

                                contactsAdapter.notifyItemRangeChanged(start, sl1 * 2);
                            }
                        } catch (Throwable e) {
                            contactsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // none
                }
            }

            if (c != null) c.close();
        }
    }

    /**
     * Swaps the contents of two rows but keeps their ids, which dropAfterDrag collects. Positions
     * out of range are clamped into range.
     */
    private void swapContactsInDb(int pos, int posDest) {
        try (SQLiteOpenHelper dbHandler = new DatabaseHelper(appContext)) {

            // The column order must match contactValuesFromCursor, which reads them by index from
            // 1 onward.
            String[] firstNamesKeysArray = {"id", "nom", "prenom", "DateBirth", "Year", "Month", "Day", "Hour", "Minute",
                    "PhoneNumb", "EmailAdress", "SoundCheck", "VibrateCheck", "MonthNum", "DayofWeek", "ContactPicture",
                    "ActivBirthday", "MoreInfos", "ContactInfoState", "ContactGroup", "ContactEventName", "ContactEventDate",
                    "ContactSnoozeTimeMillis"};

            Cursor c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, CONTACTS_ORDER);

            if (c != null) {
                try {
                    int j = c.getCount();

                    if (j > 0) {

                        // Example with 5 rows: position 7 becomes 4, and -2 becomes 0.
                        if (pos > j - 1) pos = j - 1;
                        else if (pos < 0) pos = 0;

                        if (posDest > j - 1) posDest = j - 1;
                        else if (posDest < 0) posDest = 0;

                        c.moveToPosition(pos);
                        int id1 = c.getInt(0);

                        ContentValues cv1 = contactValuesFromCursor(c);

                        c.moveToPosition(posDest);
                        int id2 = c.getInt(0);

                        ContentValues cv2 = contactValuesFromCursor(c);

                        // Each id now gets the other row's contents while the ids stay put; both
                        // ids are recorded for dropAfterDrag.
                        dbHandler.getWritableDatabase().update(TABLE_PERSONS, cv2, "id=?", new String[]{String.valueOf(id1)});
                        dbHandler.getWritableDatabase().update(TABLE_PERSONS, cv1, "id=?", new String[]{String.valueOf(id2)});
                        draggedIds.add(id1);
                        draggedIds.add(id2);
                    }
                } catch (Exception e) {
                    // none
                }
            }

            if (c != null) {
                c.close();
            }
        } finally {
            // Runs after every swap, so one move across several cards runs it once per step.
            MainActivity.Shared.restartApp = 1;
            autoBackup(appContext);
        }
    }

    /**
     * Copies every swapped column except id. The pre-increment makes the first read index 1,
     * skipping id at 0, and each later read the next column of swapContactsInDb's projection.
     * Adding a column there needs the same read here, in the same place.
     */
    private ContentValues contactValuesFromCursor(Cursor c) {
        int i = 0;

        String contact_nom = c.getString(++i);
        String contact_prenom = c.getString(++i);
        String contact_dateBirth = c.getString(++i);

        String contact_yearBirth = c.getString(++i);
        String contact_monthBirth = c.getString(++i);
        String contact_dayBirth = c.getString(++i);

        String contact_hourBirth = c.getString(++i);
        String contact_minuteBirth = c.getString(++i);

        String contact_phoneNumber = c.getString(++i);
        String contact_emailAdress = c.getString(++i);

        String soundChect2 = c.getString(++i);
        String vibrateCheck2 = c.getString(++i);
        String birthdayMonthStr = c.getString(++i);
        String birthdayDayOfWeek = c.getString(++i);

        byte[] image = c.getBlob(++i);

        int activBirthday = c.getInt(++i);
        String moreInfos = c.getString(++i);
        int contactInfoState = c.getInt(++i);
        String contactGroup = c.getString(++i);
        String contactEventName = c.getString(++i);
        String contactEventDate = c.getString(++i);
        long snoozeTimeMillis = c.getLong(++i);

        ContentValues values = new ContentValues();
        values.put("nom", contact_nom);

        values.put("prenom", contact_prenom);
        values.put("DateBirth", contact_dateBirth);

        values.put("Year", contact_yearBirth);
        values.put("Month", contact_monthBirth);
        values.put("Day", contact_dayBirth);

        values.put("Hour", contact_hourBirth);
        values.put("Minute", contact_minuteBirth);

        values.put("PhoneNumb", contact_phoneNumber);
        values.put("EmailAdress", contact_emailAdress);

        values.put("SoundCheck", soundChect2);
        values.put("VibrateCheck", vibrateCheck2);

        values.put("MonthNum", birthdayMonthStr);
        values.put("DayofWeek", birthdayDayOfWeek);

        values.put("ContactPicture", image);

        values.put("ActivBirthday", activBirthday);
        values.put("MoreInfos", moreInfos);
        values.put("ContactInfoState", contactInfoState);

        values.put("ContactGroup", contactGroup);
        values.put("ContactEventName", contactEventName);
        values.put("ContactEventDate", contactEventDate);

        values.put("ContactSnoozeTimeMillis", snoozeTimeMillis);

        return values;
    }

    /**
     * Stores one imported person: splits the name, formats the birthday, inserts a Persons row,
     * sets its birthday and event alarms, and inserts a card map at its sorted position. The
     * birthday alarm needs both dateError 0 and activBirthday 1.
     */
    private void scheduleBirthdayAlarms(String displayName, String phone, String email, String yearStr, String monthStr,
                                        String dayStr, int dateError, int activBirthday, String moreInfos, String group,
                                        String eventLabel, String eventDateStr) {

        // An empty name inserts nothing.
        if (displayName.length() > 0) {

            StringBuilder nameStr;
            String firstName;

            // names separated by two spaces keep the last part as first name
            String[] str3 = displayName.split("  ");
            // Example: "Doe  John" gives "Doe" and "John".
            if (str3.length == 2) {
                nameStr = new StringBuilder(Objects.requireNonNull(str3[0]));

                firstName = str3[1];
            } else if (str3.length > 2) {
                nameStr = new StringBuilder();

                for (int i = 0; i < str3.length - 1; i++) {
                    nameStr.append(" ").append(str3[i]);
                }

                firstName = str3[str3.length - 1];

            } else {

                // No double space: the name is split on single spaces in the same way. "Mary Ann
                // Lee" gives " Mary Ann" and "Lee", "Ann Lee" gives "Ann" and "Lee". A single word
                // becomes the last name with an empty first name.
                str3 = displayName.split(" ");

                if (str3.length > 2) {
                    nameStr = new StringBuilder();

                    for (int i = 0; i < str3.length - 1; i++) {
                        nameStr.append(" ").append(str3[i]);
                    }

                    firstName = str3[str3.length - 1];
                } else if (str3.length == 2) {
                    nameStr = new StringBuilder(Objects.requireNonNull(str3[0]));

                    firstName = str3[1];

                } else {
                    nameStr = new StringBuilder(Objects.requireNonNull(str3[0]));

                    firstName = "";
                }
            }

            // The full name joins both parts with one space, or is whichever part is not empty.
            String full_name = nameStr + " " + firstName;
            if (nameStr.length() == 0) full_name = firstName;
            else if (firstName == null || firstName.length() == 0)
                full_name = nameStr.toString();

            // Sound and vibrate come from the global birthday preferences as 1 or 0, not from the
            // device contact.
            int soundCheckInt = MySharedPreferences.readBoolean(appContext, "BirthSoundCheckState", false) ? 1 : 0;
            int vibrateCheckInt = MySharedPreferences.readBoolean(appContext, "BirthVibrateCheckState", false) ? 1 : 0;

            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

            Calendar alarmCalendar = Calendar.getInstance();

            int currentYear = alarmCalendar.get(Calendar.YEAR);
            int currentMonth = alarmCalendar.get(Calendar.MONTH);
            int currentDay = alarmCalendar.get(Calendar.DAY_OF_MONTH);

            if (birthMonthNames == null) {
                birthMonthNames = getResources().getStringArray(R.array.MonthsOFYear);
            }

            if (dayNames == null) {
                dayNames = getResources().getStringArray(R.array.DaysOFWeek);
            }

            // An unparsable month stays 11. A parsed month outside 0 to 11 becomes 0, so "12"
            // gives 0.
            int monthIndex = 11;

            try {
                monthIndex = Integer.parseInt(monthStr);
            } catch (Exception e) {
                // none
            }

            if (monthIndex > 11 || monthIndex < 0) monthIndex = 0;

            String monthName = birthMonthNames[monthIndex];

            // An unparsable day stays "28"; a day above 31 becomes "1", as "35" does.
            String dayString = "28";

            try {
                int dayValue = Integer.parseInt(dayStr);
                dayString = String.valueOf(dayValue > 31 ? 1 : dayValue);
            } catch (Exception e) {
                // none
            }

            int day = Integer.parseInt(dayString);

            // Alarms ring at the default birthday time, 10:30 unless the preferences say
            // otherwise.
            int defaultHour = MySharedPreferences.readInteger(appContext, "BirthDefHour", 10);
            int defaultMinute = MySharedPreferences.readInteger(appContext, "BirthDefMinute", 30);
            int nowSecond = alarmCalendar.get(Calendar.SECOND);
            long nowMillis = alarmCalendar.getTimeInMillis();

            // The alarm time is this year's date at the default hour and minute, with seconds 0.
            // It moves to next year when it lies more than a second before the start of the
            // current minute. On the day at 10:30:45 a 10:30 alarm gives 0 and stays; at 10:31:10
            // it gives -60000 and moves.
            alarmCalendar.set(Calendar.YEAR, currentYear);
            alarmCalendar.set(Calendar.MONTH, monthIndex);
            alarmCalendar.set(Calendar.DAY_OF_MONTH, day);
            alarmCalendar.set(Calendar.HOUR_OF_DAY, defaultHour);
            alarmCalendar.set(Calendar.MINUTE, defaultMinute);
            alarmCalendar.set(Calendar.SECOND, 0);
            alarmCalendar.set(Calendar.MILLISECOND, alarmCalendar.get(Calendar.MILLISECOND));

            // a birthday already past this year rings next year
            if (alarmCalendar.getTimeInMillis() - (nowMillis - nowSecond * 1000) < -1000L)
                alarmCalendar.set(Calendar.YEAR, currentYear + 1);

            String birthYearStr = yearStr != null ? yearStr : "";
            int yearPosition = 0;
            int birthYear;

            // Year position in the year list. A year that does not parse gives "" and 0, and one
            // outside the list gives position 0.
            try {
                this.ensureYearAdapter();

                Objects.requireNonNull(yearStr);
                birthYear = Integer.parseInt(yearStr);
                yearPosition = yearAdapter.getPosition(yearStr);

                if (yearPosition < 0) yearPosition = 0;
            } catch (Exception e) {
                birthYearStr = "";
                birthYear = 0;
            }

            String dayOfWeekMonth;

            // The weekday is worked out only for years in the list. DAY_OF_WEEK runs from 1
            // (Sunday) to 7 and is used directly as the index into DaysOFWeek.
            if (yearPosition > 0) {
                Calendar birthCalendar = Calendar.getInstance();

                birthCalendar.set(birthYear, monthIndex, day, 0, 0, 0);

                dayOfWeekMonth = dayNames[birthCalendar.get(Calendar.DAY_OF_WEEK)];
            } else dayOfWeekMonth = "";

            // Example: day "12" with year text "YYYY" gives "12 <month> YYYY", or "<month> 12,
            // YYYY" in the English format.
            loadLanguageFlag();
            String dateBirthStr = dayString + " " + monthName;
            String separator;

            if (isEnglishFlag) {
                dateBirthStr = monthName + " " + dayString;
                separator = ", ";
            } else {
                separator = " ";
            }

            String birthdayStr = !birthYearStr.isEmpty() ? dateBirthStr + separator + birthYearStr : dateBirthStr;

            String defautHourStr = String.valueOf(defaultHour);
            String defaultMinuteStr = String.valueOf(defaultMinute);
            String soundCheckStr = String.valueOf(soundCheckInt);
            String vibrateCheckStr = String.valueOf(vibrateCheckInt);
            String monthString = String.valueOf(monthIndex);

            // Bytes set by loadContactPhoto for this person. They are cleared after the insert, so
            // the next person without a picture does not reuse them.
            byte[] photoItem = photoBytes;

            // event date is stored as year-month-day
            String eventDay = "1";
            String eventYear = "";
            String eventName = eventLabel;
            String eventDate = eventDateStr;
            int eventMonth = 0;
            int eventDayInt = 1;
            int eventState = 0;

            // Example: "YYYY-06-09" gives month index 5, day "09" and the stored "YYYY-6-09-1",
            // whose last part is the flag loadContacts checks. A date without a year, "--06-09",
            // splits into "", "", "06", "09"; the month parse then fails and the event is dropped.
            if (eventDateStr != null && eventDateStr.length() > 0) {

                String[] year_month_day = eventDateStr.split("-");
                if (year_month_day.length > 2) {
                    eventYear = year_month_day[0];

                    try {
                        eventDay = year_month_day[2];
                        eventDayInt = Integer.parseInt(eventDay);

                        eventMonth = Integer.parseInt(year_month_day[1]) - 1;

                        eventDate = eventYear + "-" + (eventMonth + 1) + "-" + eventDay + "-" + 1;
                        eventState = 1;
                    } catch (Exception e) {
                        eventName = "";
                        eventDate = "";
                    }
                }
            }

            // An empty label falls back to the Event string.
            String eventTitle = eventName.length() == 0 ? appContext.getResources().getString(R.string.Event) : eventName;

            Contact contact = new Contact(nameStr.toString(), firstName, birthdayStr, birthYearStr, monthName, dayString,
                    defautHourStr, defaultMinuteStr, phone, email, soundCheckStr, vibrateCheckStr, monthString,
                    dayOfWeekMonth, photoItem, activBirthday, moreInfos, 0, group, eventTitle, eventDate, 0L);

            DatabaseHelper dbHelper = new DatabaseHelper(appContext);
            dbHelper.insertContact(contact);

            photoBytes = null;

            // Id of the new row, taken from the last row of an unordered id query, or 5000 if that
            // read fails. It is the request code of the birthday alarm and, negated, of the event
            // alarm.
            int notificationId = 5000;

            try {
                Cursor c = dbHelper.getWritableDatabase().query(TABLE_PERSONS, new String[]{"id"}, null, null, null, null, null);

                if (c != null) {
                    try {
                        c.moveToLast();
                        notificationId = c.getInt(0);
                    } catch (Exception e) {
                        // none
                    }
                }

                if (c != null) {
                    c.close();
                }
            } finally {
                dbHelper.close();
            }

            // Birthday alarm only for a clean date on an active birthday. FLAG_UPDATE_CURRENT
            // replaces the extras of a PendingIntent already made for this id.
            if (dateError == 0 && activBirthday == 1) {

                Intent setAlarmIntent = new Intent(appContext, BirthdaysNotificationsReceiver.class);

                setAlarmIntent.putExtra("NotifID", notificationId);
                setAlarmIntent.putExtra("Prenoms", firstName);
                setAlarmIntent.putExtra("Perso", full_name);
                setAlarmIntent.putExtra("BirthYear", birthYear);
                setAlarmIntent.putExtra("BirthMonth", monthName);
                setAlarmIntent.putExtra("BirthMonthNum", monthIndex);
                setAlarmIntent.putExtra("BirthDay", Integer.parseInt(dayString));
                setAlarmIntent.putExtra("DayofWeek", dayOfWeekMonth);
                setAlarmIntent.putExtra("BirthHour", Integer.parseInt(defautHourStr));
                setAlarmIntent.putExtra("BirthMinute", Integer.parseInt(defaultMinuteStr));
                setAlarmIntent.putExtra("PhoneNumb", phone);
                setAlarmIntent.putExtra("EmailAdress", email);
                setAlarmIntent.putExtra("SoundCheckCase", soundCheckInt);
                setAlarmIntent.putExtra("VibrateCheckCase", vibrateCheckInt);
                setAlarmIntent.putExtra("MoreInfos", moreInfos);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, notificationId, setAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                setAlarm(alarmManager, alarmCalendar.getTimeInMillis(), pendingIntent);
            }

            String eventDateText = "";

            // event alarms use the negative contact id
            if (eventDate != null && eventDate.length() > 0 && eventState == 1) {

                // Same time rule as for the birthday: the default hour and minute this year, moved
                // a year on once past.
                int notId2 = -notificationId;
                Calendar eventCalendar = Calendar.getInstance();
                long nowMillis2 = eventCalendar.getTimeInMillis() - eventCalendar.get(Calendar.SECOND) * 1000;

                eventCalendar.set(Calendar.YEAR, currentYear);
                eventCalendar.set(Calendar.MONTH, eventMonth);
                eventCalendar.set(Calendar.DAY_OF_MONTH, eventDayInt);
                eventCalendar.set(Calendar.HOUR_OF_DAY, defaultHour);
                eventCalendar.set(Calendar.MINUTE, defaultMinute);
                eventCalendar.set(Calendar.SECOND, 0);
                eventCalendar.set(Calendar.MILLISECOND, eventCalendar.get(Calendar.MILLISECOND));

                if (eventCalendar.getTimeInMillis() - nowMillis2 < -1000L) {
                    eventCalendar.set(Calendar.YEAR, currentYear + 1);
                }

                String eventMonthName;

                // Month name from MonthsOFYear, or the month number when the index is out of
                // range.
                try {
                    eventMonthName = monthNames[eventMonth];
                } catch (Exception e) {
                    eventMonthName = String.valueOf(eventMonth + 1);
                }

                loadLanguageFlag();
                eventDateText = eventDay + " " + eventMonthName;
                String eventSeparator;

                if (isEnglishFlag) {
                    eventDateText = eventMonthName + " " + eventDay;
                    eventSeparator = ", ";
                } else {
                    eventSeparator = " ";
                }

                if (!eventYear.isEmpty()) {
                    eventDateText = eventDateText + eventSeparator + eventYear;
                }

                try {
                    Intent setAlarmIntent = new Intent(appContext, BirthdaysNotificationsReceiver.class);
                    setAlarmIntent.putExtra("NotifID", notId2);
                    setAlarmIntent.putExtra("Prenoms", firstName);
                    setAlarmIntent.putExtra("Perso", full_name);
                    // An empty or non-numeric event year throws here and skips only the event
                    // alarm.
                    setAlarmIntent.putExtra("BirthYear", Integer.parseInt(eventYear));
                    // The receiver gets the formatted event date in BirthMonth and the event title
                    // in DayofWeek.
                    setAlarmIntent.putExtra("BirthMonth", eventDateText);
                    setAlarmIntent.putExtra("BirthMonthNum", eventMonth);
                    setAlarmIntent.putExtra("BirthDay", eventDayInt);
                    setAlarmIntent.putExtra("DayofWeek", eventTitle);
                    setAlarmIntent.putExtra("BirthHour", Integer.parseInt(defautHourStr));
                    setAlarmIntent.putExtra("BirthMinute", Integer.parseInt(defaultMinuteStr));
                    setAlarmIntent.putExtra("PhoneNumb", phone);
                    setAlarmIntent.putExtra("EmailAdress", email);
                    setAlarmIntent.putExtra("SoundCheckCase", soundCheckInt);
                    setAlarmIntent.putExtra("VibrateCheckCase", vibrateCheckInt);
                    setAlarmIntent.putExtra("MoreInfos", moreInfos);

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, notId2, setAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    setAlarm(alarmManager, eventCalendar.getTimeInMillis(), pendingIntent);
                } catch (Exception e) {
                    // none
                }
            }

            // Sorted position of the new row, which is where its card goes.
            int listPosition = findPositionById(notificationId);
            int birthDay = Integer.parseInt(dayString);

            String ageStr, yearsOldStr;

            // Age example: born in year B, month index 5, day 15, with today in year B+34, month
            // index 2. years is 34 and drops to 33 because the birthday is still ahead. Born this
            // year shows "< 1", born last year before the birthday also shows "< 1", and born
            // today shows the Born label with no number.
            if (birthYearStr.length() != 0) {
                int birthYearInt = Integer.parseInt(birthYearStr);
                int years = currentYear - birthYearInt;

                ageStr = String.valueOf(years);

                int ageValue = Integer.parseInt(ageStr);

                // Singular label for 0 or 1 years, chosen before the birthday adjustment below.
                yearsOldStr = ageValue == 0 || ageValue == 1 ? yearOldLabel : yearsOldLabel;

                if (currentYear == birthYearInt) {
                    ageStr = "< " + (years + 1);
                } else if (currentYear == birthYearInt + 1) {

                    if (currentMonth < monthIndex) {
                        ageStr = "< " + years;
                    } else if (currentMonth == monthIndex && currentDay < birthDay) {
                        ageStr = "< " + years;
                    }
                }

                if (currentYear == birthYearInt & currentMonth == monthIndex & currentDay == birthDay) {
                    yearsOldStr = bornLabel;
                    ageStr = "";
                }

                if (currentYear > birthYearInt + 1 && (currentMonth < monthIndex || currentMonth == monthIndex && currentDay < birthDay)) {
                    years--;
                    ageStr = String.valueOf(years);
                }

            } else {
                ageStr = "";
                yearsOldStr = "";
            }

            HashMap<String, Object> map = new HashMap<>();

            // Decoded and stretched to photoWidth by photoHeight without keeping the aspect ratio;
            // the full-size decode is then released.
            if (photoItem != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(photoItem));
                map.put("img", Bitmap.createScaledBitmap(bitmap, photoWidth, photoHeight, false));
                bitmap.recycle();
            } else {
                map.put("img", null);
            }

            map.put("FullName", full_name);
            map.put("Search", 0);

            String event;

            if (eventState == 1 && eventDateText.length() > 0) {
                event = eventTitle + " " + eventDateText;
            } else event = "";

            map.put("EventInfo", event);

            if (activBirthday == 1) {
                map.put("Birthday", birthdayStr);
                map.put("Age", ageStr);
                map.put("YearsOld", yearsOldStr);
            } else {
                map.put("Birthday", "");
                map.put("Age", "");
                map.put("YearsOld", "");
            }

            map.put("ContactMoreInfo", moreInfos);
            // No MoreInfoShow key is set, so the bind shows the closed details icon.
            map.put("ContactInfoState", 0);
            map.put("PhoneNumbStr", phone);
            map.put("EmailAdressStr", email);
            map.put("ContactGroupStr", group);

            try {
                // Inserted at the sorted position; the selection is cleared after every insert.
                contactList.add(listPosition, map);

                resetSelection();
            } catch (NullPointerException e) {
                // none
            }

        }
    }

    /**
     * Built once: "Year" first, then the current year down to 1900, so the last index is the
     * current year minus 1900 plus one.
     */
    private void ensureYearAdapter() {
        if (yearAdapter == null) {
            String[] adapterList = new String[]{};

            List<String> asList2 = new ArrayList<>(Arrays.asList(adapterList));

            calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            for (int i = 1900; i < currentYear + 1; i++) {
                asList2.add(0, String.valueOf(i));
            }

            String yearStr = getString(R.string.Year);
            asList2.add(0, yearStr);

            adapterList = asList2.toArray(new String[0]);

            yearAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, adapterList);

            yearAdapter.setDropDownViewResource(R.layout.spinner_item);
        }
    }

    /**
     * Opens the dialer with the phone of the row at a sorted position; ACTION_DIAL only fills in
     * the number and needs no call permission. An empty number shows the no-number message, and a
     * missing dialer app shows NotSupported.
     */
    private void dialContact(int position) {

        String[] firstNamesKeysArray = {"id", "nom", "prenom", "PhoneNumb", "ContactGroup"};

        SQLiteOpenHelper dbHandler = new DatabaseHelper(appContext);

        Cursor c = null;

        try {
            c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, CONTACTS_ORDER);
        } catch (Exception e) {
            //rn
        }

        try {
            if (c != null) {

                c.moveToPosition(position);
                String contactPhoneNumber = c.getString(3);
                String numToCall = "tel:" + contactPhoneNumber;

                if (contactPhoneNumber.length() == 0) {
                    Snackbar snackMessage = Snackbar.make(recyclerView, noNumberLabel, Snackbar.LENGTH_SHORT);
                    AlarmUtils.styleSnackbar(snackMessage, primaryTextColor);
                    snackMessage.show();
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(numToCall));
                        startActivity(intent);
                    } catch (Exception e) {
                        String noIntent = appContext.getResources().getString(R.string.NotSupported);
                        Snackbar snackMessage = Snackbar.make(recyclerView, noIntent, Snackbar.LENGTH_SHORT);
                        AlarmUtils.styleSnackbar(snackMessage, primaryTextColor);
                        snackMessage.show();
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }

            dbHandler.close();
        }
    }

    /**
     * Opens a text message to the row's phone, or an email chooser when the phone is empty, or a
     * message naming both as missing.
     */
    private void smsOrEmailContact(int position) {

        String[] firstNamesKeysArray = {"id", "nom", "prenom", "PhoneNumb", "EmailAdress", "ContactGroup"};

        try (SQLiteOpenHelper dbHandler = new DatabaseHelper(appContext)) {
            Cursor c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, CONTACTS_ORDER);

            if (c != null) {
                try {
                    c.moveToPosition(position);
                    String contactPhoneNumber = c.getString(3);
                    String contactEmail = c.getString(4);

                    String[] dataForEmailAdress = {contactEmail};
                    String sendEmailTitle = appContext.getResources().getString(R.string.SendEmailIn);

                    if (contactPhoneNumber.length() != 0) {
                        try {
                            Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contactPhoneNumber));
                            startActivity(sms);
                        } catch (Exception e) {
                            String noIntent = appContext.getResources().getString(R.string.NotSupported);
                            Snackbar snackMessage = Snackbar.make(recyclerView, noIntent, Snackbar.LENGTH_SHORT);
                            AlarmUtils.styleSnackbar(snackMessage, primaryTextColor);
                            snackMessage.show();
                        }
                    } else if (contactEmail.length() != 0) {

                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);

                            // EXTRA_EMAIL takes an array of addresses.
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, dataForEmailAdress);

                            emailIntent.setType("text/plain");

                            startActivity(Intent.createChooser(emailIntent, sendEmailTitle));
                        } catch (Exception e) {
                            String noIntent = appContext.getResources().getString(R.string.NotSupported);
                            Snackbar snackMessage = Snackbar.make(recyclerView, noIntent, Snackbar.LENGTH_SHORT);
                            AlarmUtils.styleSnackbar(snackMessage, primaryTextColor);
                            snackMessage.show();
                        }
                    } else {
                        String sendNoFn = appContext.getResources().getString(R.string.NoEmail);
                        String snackbarMessage = noNumberLabel + " " + "\n" + sendNoFn;
                        Snackbar snackMessage = Snackbar.make(recyclerView, snackbarMessage, Snackbar.LENGTH_SHORT);
                        AlarmUtils.styleSnackbar(snackMessage, primaryTextColor);
                        snackMessage.show();
                    }
                } catch (Exception e) {
                    // none
                }
            }

            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Email chooser for the row's address, or a text message when the address is empty; with
     * neither, nothing happens.
     */
    private void emailContact(int position) {

        String[] firstNamesKeysArray = {"id", "nom", "prenom", "PhoneNumb", "EmailAdress", "ContactGroup"};

        try (SQLiteOpenHelper dbHandler = new DatabaseHelper(appContext)) {
            Cursor c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, CONTACTS_ORDER);

            if (c != null) {

                try {

                    c.moveToPosition(position);
                    String contactPhoneNumber = c.getString(3);
                    String contactEmail = c.getString(4);

                    String[] dataForEmailAdress = {contactEmail};
                    String sendEmailTitle = appContext.getResources().getString(R.string.SendEmailIn);

                    if (contactEmail.length() != 0) {

                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);

                            emailIntent.putExtra(Intent.EXTRA_EMAIL, dataForEmailAdress);

                            emailIntent.setType("text/plain");

                            startActivity(Intent.createChooser(emailIntent, sendEmailTitle));
                        } catch (SecurityException e) {
                            String noIntent = appContext.getResources().getString(R.string.NotSupported);
                            Snackbar snackMessage = Snackbar.make(recyclerView, noIntent, Snackbar.LENGTH_SHORT);
                            AlarmUtils.styleSnackbar(snackMessage, primaryTextColor);
                            snackMessage.show();
                        }

                    } else if (contactPhoneNumber.length() != 0) {

                        try {
                            Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contactPhoneNumber));
                            startActivity(sms);
                        } catch (Exception e) {
                            String noIntent = appContext.getResources().getString(R.string.NotSupported);
                            Snackbar snackMessage = Snackbar.make(recyclerView, noIntent, Snackbar.LENGTH_SHORT);
                            AlarmUtils.styleSnackbar(snackMessage, primaryTextColor);
                            snackMessage.show();
                        }
                    }
                } catch (Exception e) {
                    // none
                }

                c.close();
            }
        }
    }

    /**
     * Reads each device contact's name, first phone, first email, note, group, events, postal
     * address, website, organisation and photo. It hands them to scheduleBirthdayAlarms, which
     * stores the person and sets the alarms. replaceCurrent first empties the table and the list.
     */
    private void importFromContacts(boolean replaceCurrent) {

        // Data holds one row per data item, so a contact with several items shows up once per
        // row: each contact is imported at its first row.
        String[] idProjection = {"contact_id"};
        ContentResolver contentResolver = appContext.getContentResolver();

        // Throws when the provider returns no cursor, before anything is deleted.
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, idProjection, null, null, null);
        Objects.requireNonNull(cursor);

        int nbContacts = cursor.getCount();

        try {
            if (replaceCurrent) {
                SQLiteOpenHelper dbHandler = new DatabaseHelper(appContext);

                try {
                    dbHandler.getWritableDatabase().delete(TABLE_PERSONS, null, null);
                } catch (Exception e) {
                    // none
                }

                dbHandler.close();

                if (contactList != null) {
                    contactList.clear();
                }
            }

            Cursor nameCursor = null, cphones = null, cemails = null, contactNotes = null, contactgroups = null,
                    cursorEvent = null, cursorBirthday = null, cursorw = null, cursorp = null, cursorO = null,
                    cursorImage = null;

            HashSet<String> importedIds = new HashSet<>();

            try {
                for (int i = 0; i < nbContacts; i++) {

                    cursor.moveToPosition(i);

                    // Per-contact reset; only a found birthday sets activeBirthday to 1 again.
                    activeBirthday = 0;

                    eventFlag = 0;

                    String contact_id = cursor.getString(cursor.getColumnIndex("contact_id"));

                    if (!importedIds.add(contact_id)) continue;

                    String name;

                    try {
                        // display_name from the first Data row. null becomes "?"; no rows or an
                        // error gives "", which scheduleBirthdayAlarms skips.
                        nameCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, "contact_id=?",
                                new String[]{contact_id}, null);

                        if (nameCursor != null && nameCursor.moveToFirst()) {
                            name = nameCursor.getString(nameCursor.getColumnIndex("display_name"));

                            if (name == null) name = "?";
                        } else {
                            name = "";
                        }
                    } catch (Exception e) {
                        name = "";
                    }

                    if (nameCursor != null) {
                        nameCursor.close();
                    }

                    String number;

                    try {
                        // First phone row; data1 is the number column.
                        cphones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=?",
                                new String[]{contact_id}, null);

                        if (cphones != null && cphones.moveToFirst()) {
                            number = cphones.getString(cphones.getColumnIndex("data1"));
                        } else {
                            number = "";
                        }
                    } catch (Exception e) {
                        number = "";
                    }

                    if (cphones != null) {
                        cphones.close();
                    }

                    String email2;

                    try {
                        // First email row; data1 is the address.
                        cemails = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id=?",
                                new String[]{contact_id}, null);

                        if (cemails != null && cemails.moveToFirst()) {
                            email2 = cemails.getString(cemails.getColumnIndex("data1"));
                        } else {
                            email2 = "";
                        }
                    } catch (Exception e) {
                        email2 = "";
                    }

                    if (cemails != null) {
                        cemails.close();
                    }

                    String contactNotes2;

                    try {
                        // Note text from the first note row.
                        contactNotes = contentResolver.query(ContactsContract.Data.CONTENT_URI, null,
                                "contact_id = ? AND mimetype = ?",
                                new String[]{contact_id, "vnd.android.cursor.item/note"}, null);

                        if (contactNotes != null && contactNotes.moveToFirst()) {
                            contactNotes2 = contactNotes.getString(contactNotes.getColumnIndex("data1"));
                        } else {
                            contactNotes2 = "";
                        }
                    } catch (Exception e) {
                        contactNotes2 = "";
                    }

                    if (contactNotes != null) {
                        contactNotes.close();
                    }

                    if (contactNotes2 == null) contactNotes2 = "";

                    String groups;

                    try {
                        // The contact's first group membership row gives the group id, whose
                        // title is then read.
                        contactgroups = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                new String[]{"data1"}, "contact_id= ? AND mimetype=?",
                                new String[]{contact_id, "vnd.android.cursor.item/group_membership"}, null);
                        String groupId = contactgroups != null && contactgroups.moveToFirst() ? contactgroups.getString(0) : null;
                        if (contactgroups != null) contactgroups.close();
                        contactgroups = groupId == null ? null : contentResolver.query(ContactsContract.Groups.CONTENT_URI,
                                new String[]{"title"}, "_id=?", new String[]{groupId}, null);

                        if (contactgroups != null && contactgroups.moveToFirst()) {
                            groups = contactgroups.getString(0);
                        } else {
                            groups = "";
                        }
                    } catch (Exception e) {
                        groups = "";
                    }

                    if (contactgroups != null) {
                        contactgroups.close();
                    }

                    if (groups == null) groups = "";

                    // last event row other than the birthday gives the event label and date
                    String eventLabel = "";
                    String eventDate = "";

                    try {
                        // Reads the last event row that is not the birthday (type 3). Its data1 and
                        // data3 are used as event date and label.
                        cursorEvent = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                new String[]{"contact_id", "data1", "data3"}, "contact_id= ? AND mimetype=? AND data2<>3",
                                new String[]{contact_id, "vnd.android.cursor.item/contact_event"}, null);

                        // The last matching row wins when there are several.
                        if (cursorEvent != null && cursorEvent.moveToLast()) {
                            int dateColumn = cursorEvent.getColumnIndex("data1");
                            eventLabel = cursorEvent.getString(cursorEvent.getColumnIndex("data3"));

                            try {
                                eventDate = cursorEvent.getString(dateColumn);
                            } catch (Exception e) {
                                eventDate = "";
                            }
                        }
                    } catch (Exception e) {
                        eventLabel = "";
                        eventDate = "";
                    }

                    if (cursorEvent != null) {
                        cursorEvent.close();
                    }

                    if (eventLabel == null) eventLabel = "";

                    if (eventDate == null) eventDate = "";

                    String birthDate;

                    try {
                        cursorBirthday = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                new String[]{"contact_id", "data1"}, "contact_id= ? AND mimetype=? AND data2=3",
                                new String[]{contact_id, "vnd.android.cursor.item/contact_event"}, null);

                        // First birthday row; data1 holds its date text.
                        if (cursorBirthday != null && cursorBirthday.moveToFirst()) {
                            birthDate = cursorBirthday.getString(cursorBirthday.getColumnIndex("data1"));
                        } else {
                            birthDate = "";
                        }
                    } catch (Exception e) {
                        birthDate = "";
                    }

                    if (cursorBirthday != null) {
                        cursorBirthday.close();
                    }

                    String addressString;

                    try {
                        // Postal parts are data4 street, data7 city, data8 region, data10 country,
                        // data9 postcode and data5 post box. They are joined as "street, city
                        // (region, country), postcode, box". No street gives an empty address.
                        cursorp = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                new String[]{"data4", "data7", "data10", "data9", "data8", "data5"},
                                "contact_id= ? AND mimetype=?",
                                new String[]{contact_id, "vnd.android.cursor.item/postal-address_v2"}, null);

                        if (cursorp != null && cursorp.moveToFirst()) {
                            addressString = cursorp.getString(cursorp.getColumnIndex("data4"));

                            if (addressString == null) {
                                addressString = "";
                            } else {
                                try {
                                    String cityString = cursorp.getString(cursorp.getColumnIndex("data7"));

                                    if (cityString != null) {
                                        String regionString = cursorp.getString(cursorp.getColumnIndex("data8"));

                                        if (regionString != null) {
                                            String countryString = cursorp.getString(cursorp.getColumnIndex("data10"));

                                            if (countryString != null) {
                                                regionString = regionString + ", " + countryString;
                                            }

                                            cityString = cityString + " (" + regionString + ")";
                                        }

                                        addressString = addressString + ", " + cityString;
                                    }

                                    String poCodeString = cursorp.getString(cursorp.getColumnIndex("data9"));

                                    if (poCodeString != null)
                                        addressString = addressString + ", " + poCodeString;

                                    String poBoxString = cursorp.getString(cursorp.getColumnIndex("data5"));

                                    if (poBoxString != null)
                                        addressString = addressString + ", " + poBoxString;
                                } catch (Exception e) {
                                    // none
                                }
                            }
                        } else {
                            addressString = "";
                        }
                    } catch (Exception e) {
                        addressString = "";
                    }

                    if (cursorp != null) {
                        cursorp.close();
                    }

                    if (addressString == null) addressString = "";

                    String website2;

                    try {
                        cursorw = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                new String[]{"data1", "data2"}, "contact_id= ? AND mimetype=?",
                                new String[]{contact_id, "vnd.android.cursor.item/website"}, null);

                        // Last website row.
                        if (cursorw != null && cursorw.moveToLast()) {
                            website2 = cursorw.getString(cursorw.getColumnIndex("data1"));
                        } else {
                            website2 = "";
                        }
                    } catch (Exception e) {
                        website2 = "";
                    }

                    if (cursorw != null) {
                        cursorw.close();
                    }

                    if (website2 == null) website2 = "";

                    String organisation;

                    try {
                        cursorO = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                new String[]{"data1", "data4"}, "contact_id= ? AND mimetype=?",
                                new String[]{contact_id, "vnd.android.cursor.item/organization"}, null);

                        // Last organisation row, shown as "title (company)".
                        if (cursorO != null && cursorO.moveToLast()) {
                            int titleColumn = cursorO.getColumnIndex("data4");
                            int companyColumn = cursorO.getColumnIndex("data1");
                            organisation = cursorO.getString(titleColumn) + " (" + cursorO.getString(companyColumn) + ")";
                        } else {
                            organisation = "";
                        }
                    } catch (Exception e) {
                        organisation = "";
                    }

                    if (cursorO != null) {
                        cursorO.close();
                    }

                    // Notes become the address, organisation and website lines, a blank line, then
                    // the contact's own note. With none of the first three, the note stays alone.
                    if (organisation.length() > 0) addressString = addressString + "\n" + organisation;

                    if (website2.length() > 0) addressString = addressString + "\n" + website2;

                    if (addressString.length() > 0) contactNotes2 = addressString + "\n\n" + contactNotes2;

                    // contact picture
                    boolean imageQueried = true;

                    try {
                        // Any Data row of this contact with a photo_id gives the picture.
                        cursorImage = contentResolver.query(ContactsContract.Data.CONTENT_URI, null,
                                "contact_id= ? AND photo_id!= 0", new String[]{contact_id}, null);
                    } catch (Exception e) {
                        imageQueried = false;
                    }

                    if (imageQueried && cursorImage != null) {
                        try {
                            if (cursorImage.moveToFirst()) {
                                // The previous contact's bitmap is released before it is replaced.
                                // loadContactPhoto also leaves the bytes in photoBytes for the
                                // insert.
                                if (contactPhoto != null) contactPhoto.recycle();

                                contactPhoto = loadContactPhoto(cursorImage.getLong(cursorImage.getColumnIndex("photo_id")));
                            }
                        } catch (Exception e) {
                            // none
                        }
                    }

                    if (cursorImage != null) {
                        cursorImage.close();
                    }

                    // birthday is stored as year-month-day
                    String birthYearStr = null;
                    String birthMonthStr = "0";
                    String birthDayStr = "1";
                    int dateError;

                    // Example: "YYYY-06-15" gives month "5" (0-based), day "15" and dateError 0. A
                    // yearless "--06-15" loses one dash and splits into "", "06", "15", so the
                    // year is empty.
                    if (name.equals("")) {
                        dateError = 0;
                    } else if (birthDate == null || birthDate.length() <= 0) {
                        dateError = 1;
                    } else {
                        String[] dateParts = (birthDate.startsWith("--") ? birthDate.substring(1) : birthDate).split("-");

                        if (dateParts.length <= 0) {
                            dateError = 0;
                        } else {
                            birthYearStr = dateParts[0];
                            dateError = 1;

                            // Only two parts: the month is kept raw and dateError stays 1.
                            if (dateParts.length == 2) {
                                birthMonthStr = dateParts[1];
                            } else if (dateParts.length > 2) {
                                String monthPart = dateParts[1];
                                String dayPart = dateParts[2];

                                try {
                                    int dayValue = Integer.parseInt(dayPart);
                                    int monthValue = Integer.parseInt(monthPart) - 1;
                                    String monthValueStr = String.valueOf(monthValue);

                                    if (dayValue > 31) {
                                        dateError = 1;
                                    } else {
                                        birthDayStr = dayPart;
                                        dateError = 0;
                                    }

                                    if (monthValue > 12) {
                                        dateError = 1;
                                    } else {
                                        birthMonthStr = monthValueStr;
                                    }

                                    try {
                                        // A negative year drops the year and marks the date bad.
                                        if (!birthYearStr.isEmpty() && Integer.parseInt(birthYearStr) < 0) {
                                            dateError = 1;
                                            birthYearStr = null;
                                        }
                                    } catch (Exception e) {
                                        dateError = 1;
                                        birthYearStr = null;
                                    }
                                } catch (Exception e) {
                                    // Non-numeric parts are kept as text and marked bad.
                                    birthDayStr = dayPart;
                                    birthMonthStr = monthPart;
                                    dateError = 1;
                                }
                            }
                        }

                        // Any birthday text makes the birthday active, even one marked bad, so the
                        // card shows it while no alarm is set.
                        activeBirthday = 1;
                    }

                    scheduleBirthdayAlarms(name, number, email2, birthYearStr, birthMonthStr, birthDayStr, dateError,
                            activeBirthday, contactNotes2, groups, eventLabel, eventDate);
                }
            } catch (SecurityException e) {
                String noIntent = appContext.getResources().getString(R.string.NotSupported);
                Snackbar snackMessage = Snackbar.make(recyclerView, noIntent, Snackbar.LENGTH_SHORT);
                AlarmUtils.styleSnackbar(snackMessage, primaryTextColor);
                snackMessage.show();
            }
        } finally {
            // Closes the id cursor and backs up even when the loop stopped early.
            cursor.close();

            contactPhotoBytes = null;

            MainActivity.Shared.restartApp = 1;
            autoBackup(appContext);
        }
    }

    /**
     * Reads the photo blob for a data row id and keeps the raw bytes in photoBytes. Returns
     * null when no row is found.
     */
    private Bitmap loadContactPhoto(long photoId) {
        // Data row for this photo id.
        Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);

        Cursor cursor = appContext.getContentResolver().query(
                photoUri,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data.PHOTO_ID + "!= 0",
                null,
                null
        );

        Bitmap bitmap2 = null;

        if (cursor != null && cursor.moveToNext()) {
            if (photoBytes != null) photoBytes = null;

            byte[] value = cursor.getBlob(0);

            photoBytes = value;

            // Decodes the bytes; the result is null if they are not an image.
            bitmap2 = BitmapFactory.decodeByteArray(value, 0, value.length);

            try {
                cursor.close();
            } catch (Exception e) {
                //None
            }
        }

        return bitmap2;
    }

    /**
     * Made once and not cancelable, so it stays until onPostExecute dismisses it.
     */
    private void ensureProgressDialog() {

        try {
            if (progressDialog == null) {
                progressDialog = new AppCompatDialog(activity, R.style.progress_dialog);

                progressDialog.setContentView(R.layout.loading_dialog);
                progressDialog.setCancelable(false);
            }
        } catch (ClassCastException e) {
            //not available
        }
    }

    /**
     * Scans the sorted ids for a match; the index found is also the card's index in contactList.
     * Returns -1 when the id is absent.
     */
    private int findPositionById(int idToPosition) {
        int result = -1;

        try (SQLiteOpenHelper dbHandler = new DatabaseHelper(appContext)) {

            String[] firstNamesKeysArray = {"id", "nom", "prenom", "ContactGroup"};

            Cursor c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, firstNamesKeysArray, null, null, null, null, CONTACTS_ORDER);

            if (c != null) {
                int j = c.getCount();

                for (int x = 0; x < j; x++) {

                    c.moveToPosition(x);

                    if (c.getInt(0) == idToPosition) {
                        result = x;
                        break;
                    }
                }

                c.close();
            }
        }

        return result;
    }

    /**
     * Only the first call does anything, and only when PrefLanguage is 0. isEnglishFlag is then
     * true when the locale name starts with "en_US". Later calls keep that result.
     */
    private void loadLanguageFlag() {
        if (languageUnchecked && MySharedPreferences.readInteger(appContext, "PrefLanguage", 0) == 0) {
            try {
                isEnglishFlag = AlarmUtils.getLocaleName().startsWith("en_US");
            } catch (Throwable ignored) {
                // none
            }
        }

        languageUnchecked = false;
    }

    /**
     * Callers pass delete, add-all, select and search in that order. State 1 always shows the
     * first and third buttons. State 0 shows them only while fabsHiddenState is true, and also
     * shows the second and fourth. Example with a near margin of 194: the first goes to right
     * margin -194 and the third to 194.
     */
    private void showFabsAnimated(final FloatingActionButton fabOne, final FloatingActionButton fabTwo, FloatingActionButton fabThree, FloatingActionButton fabFour, int state) {
        FrameLayout.LayoutParams layoutParameters;

        if (state == 1 || state == 0 && fabsHiddenState) {

            fabsHiddenState = false;

            layoutParameters = (FrameLayout.LayoutParams) fabOne.getLayoutParams();
            layoutParameters.rightMargin = (int) -fabMarginNear;
            fabOne.setLayoutParams(layoutParameters);
            fabOne.startAnimation(fabOneShowAnim);
            fabOne.setClickable(true);

            layoutParameters = (FrameLayout.LayoutParams) fabThree.getLayoutParams();
            layoutParameters.rightMargin = (int) fabMarginNear;
            fabThree.setLayoutParams(layoutParameters);
            fabThree.startAnimation(fabThreeShowAnim);
            fabThree.setClickable(true);

            fabOne.show();

            fabThree.show();
        }

        if (state == 0) {

            layoutParameters = (FrameLayout.LayoutParams) fabTwo.getLayoutParams();
            layoutParameters.rightMargin = (int) fabMarginFar;
            fabTwo.setLayoutParams(layoutParameters);
            fabTwo.startAnimation(fabTwoShowAnim);
            fabTwo.setClickable(true);

            layoutParameters = (FrameLayout.LayoutParams) fabFour.getLayoutParams();
            layoutParameters.rightMargin = (int) -fabMarginFar;
            fabFour.setLayoutParams(layoutParameters);
            fabFour.startAnimation(fabFourShowAnim);
            fabFour.setClickable(true);

            fabTwo.show();
            fabFour.show();
        }

    }

    /**
     * Mirror of showFabsAnimated. Margins go back to 0, which onSelectChanged reads as the hidden
     * mark.
     */
    private void hideFabsAnimated(FloatingActionButton fabOne, FloatingActionButton fabTwo, FloatingActionButton fabThree, FloatingActionButton fabFour, int state) {
        FrameLayout.LayoutParams layoutParameters;

        if (state == 1 || state == 0 && !fabsHiddenState) {

            fabsHiddenState = true;

            layoutParameters = (FrameLayout.LayoutParams) fabOne.getLayoutParams();
            layoutParameters.rightMargin = 0;
            fabOne.setLayoutParams(layoutParameters);
            fabOne.startAnimation(fabOneHideAnim);
            fabOne.setClickable(false);

            layoutParameters = (FrameLayout.LayoutParams) fabThree.getLayoutParams();
            layoutParameters.rightMargin = 0;
            fabThree.setLayoutParams(layoutParameters);
            fabThree.startAnimation(fabThreeHideAnim);
            fabThree.setClickable(false);

            fabOne.hide();
            fabThree.hide();
        }

        if (state == 0) {

            layoutParameters = (FrameLayout.LayoutParams) fabTwo.getLayoutParams();
            layoutParameters.rightMargin = 0;
            fabTwo.setLayoutParams(layoutParameters);
            fabTwo.startAnimation(fabTwoHideAnim);
            fabTwo.setClickable(false);

            layoutParameters = (FrameLayout.LayoutParams) fabFour.getLayoutParams();
            layoutParameters.rightMargin = 0;
            fabFour.setLayoutParams(layoutParameters);
            fabFour.startAnimation(fabFourHideAnim);
            fabFour.setClickable(false);

            fabTwo.hide();
            fabFour.hide();
        }

    }

    /**
     * Hides the add button. Also hides all four extras when pinned, or only the delete and select
     * pair when they are showing. Returns false before the view exists.
     */
    boolean hideFabButtons() {
        if (appContext == null) return false;

        if (addContactBtn != null) {
            addContactBtn.hide();

            fabButtonsShown = MySharedPreferences.readBoolean(appContext, "ContactFabButtonsShow", false);

            if (fabButtonsShown) {
                deleteContactBtn.hide();
                searchBtn.hide();

                selectContactBtn.hide();
                addAllContactsBtn.hide();
            } else {
                if (fabsHiddenState) return true;

                deleteContactBtn.hide();
                selectContactBtn.hide();
            }
        }

        return true;
    }

    /**
     * Shows the same set of buttons that hideFabButtons hides.
     */
    boolean showFabButtons() {
        if (appContext == null) return false;

        if (addContactBtn != null) {
            addContactBtn.show();

            fabButtonsShown = MySharedPreferences.readBoolean(appContext, "ContactFabButtonsShow", false);

            if (fabButtonsShown) {
                deleteContactBtn.show();
                searchBtn.show();

                selectContactBtn.show();
                addAllContactsBtn.show();
            } else {
                if (fabsHiddenState) return true;

                deleteContactBtn.show();
                selectContactBtn.show();
            }
        }

        return true;
    }

    /**
     * Releases the cached bitmaps and byte arrays.
     */
    private void resetOnDestroy() {

        fabsHiddenState = true;

        try {
            if (cachedBitmap != null) cachedBitmap.recycle();

            cachedBitmap = null;
        } catch (Exception ex) {
            //none
        }

        try {
            if (contactPhoto != null) contactPhoto.recycle();

            contactPhoto = null;
        } catch (Exception ex) {
            //none
        }

        try {
            if (decodedPhoto != null) decodedPhoto.recycle();

            decodedPhoto = null;
        } catch (Exception ex) {
            //none
        }

        try {
            if (scaledPhoto != null) scaledPhoto.recycle();

            scaledPhoto = null;
        } catch (Exception ex) {
            //none
        }

        photoBytes = null;
        contactPhotoBytes = null;

        try {
            // Removes any pending edit request, so a new fragment does not open the editor from
            // it.
            activity.getIntent().removeExtra("EditContactID");
        } catch (Exception ex) {
            //none
        }
    }

    @Override
    public void onDestroy() {

        resetOnDestroy();

        super.onDestroy();
    }

    /**
     * The initial load runs in the background. An import cancels all alarms and replaces the table
     * with device contacts. The grid has no adapter while the background thread rebuilds
     * contactList, and gets a fresh one afterwards on the UI thread.
     */
    private class LoadContactsTask extends BackgroundTask<String, String> {
        final private boolean importInt;

        LoadContactsTask(boolean importInt) {
            this.importInt = importInt;
            // Runs on the calling thread, so the grid has no adapter before the background work
            // starts.
            recyclerView.setAdapter(null);
        }

        @Override
        public String doInBackground(String... input) {

            if (importInt) {
                cancelAllAlarms();
                importFromContacts(true);
            } else {
                loadContacts();
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            try {
                // Skipped when the activity is finishing; the catch covers a missing dialog or
                // view.
                if (!activity.isFinishing()) {

                    // A fresh adapter makes the grid drop its old views and bind the rebuilt list.
                    contactsAdapter = ContactsFragment.this.new ContactsAdapter();

                    recyclerView.setAdapter(contactsAdapter);

                    if (contactsAdapter != null) contactsAdapter.notifyDataSetChanged();

                    if (!activity.isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                //No dialog set
            }
        }
    }

    /**
     * Rebuilds contactList from the table in CONTACTS_ORDER, one map per row. If the sorted query
     * throws, it retries sorted by nom and prenom only.
     */
    private void loadContacts() {
        String[] fullNamesKeysArray = {"nom", "prenom", "DateBirth", "Year", "Day", "MonthNum", "ContactPicture",
                "ActivBirthday", "MoreInfos", "ContactInfoState", "PhoneNumb", "EmailAdress", "ContactGroup", "ContactEventName", "ContactEventDate"};

        SQLiteOpenHelper dbHandler = new DatabaseHelper(appContext);

        Cursor c;

        try {
            c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, fullNamesKeysArray, null, null, null, null, CONTACTS_ORDER);
        } catch (Exception e) {
            try {
                c = dbHandler.getWritableDatabase().query(TABLE_PERSONS, fullNamesKeysArray, null, null, null, null, "nom ASC, prenom ASC");
            } catch (Exception e2) {
                c = null;
            }
        }

        try {
            if (c != null) {

                if (contactList.size() != 0) {
                    contactList.clear();
                }

                if (c.moveToFirst()) {
                    int position = 0;

                    do {
                        int nomColIndex = c.getColumnIndex("nom");
                        int prenomColIndex = c.getColumnIndex("prenom");
                        int dayColIndex = c.getColumnIndex("Day");
                        int yearBirthColIndex = c.getColumnIndex("Year");
                        int dateBirthColIndex = c.getColumnIndex("DateBirth");
                        int monthColIndex = c.getColumnIndex("MonthNum");
                        int photoColIndex = c.getColumnIndex("ContactPicture");
                        int activBirthdayColIndex = c.getColumnIndex("ActivBirthday");
                        int moreInfoColIndex = c.getColumnIndex("MoreInfos");
                        int infoStateColIndex = c.getColumnIndex("ContactInfoState");
                        int phoneNumbColIndex = c.getColumnIndex("PhoneNumb");
                        int emailAdrColIndex = c.getColumnIndex("EmailAdress");
                        int groupNamePrefColIndex = c.getColumnIndex("ContactGroup");
                        int eventNameColIndex = c.getColumnIndex("ContactEventName");
                        int eventDateColIndex = c.getColumnIndex("ContactEventDate");

                        if (photoBytes != null) photoBytes = null;

                        photoBytes = c.getBlob(photoColIndex);

                        // The name shown is nom, a space, then prenom.
                        String name = c.getString(nomColIndex) + " " + c.getString(prenomColIndex);

                        // Day is 1-based text and MonthNum is 0-based, matching Calendar.MONTH.
                        int birthDay = Integer.parseInt(c.getString(dayColIndex));

                        int birthMonth = Integer.parseInt(c.getString(monthColIndex));

                        String birthYearStr = c.getString(yearBirthColIndex);

                        int activBirthday = c.getInt(activBirthdayColIndex);

                        String moreInfoStr = c.getString(moreInfoColIndex);

                        int contactInfoState = c.getInt(infoStateColIndex);

                        String eventName = c.getString(eventNameColIndex);

                        String eventDate = c.getString(eventDateColIndex);

                        if (moreInfoStr == null) moreInfoStr = "";

                        String phoneNumb = c.getString(phoneNumbColIndex);

                        String emailAdr = c.getString(emailAdrColIndex);

                        String groupNamePref = c.getString(groupNamePrefColIndex);

                        if (phoneNumb == null) phoneNumb = "";

                        if (emailAdr == null) emailAdr = "";

                        calendar = Calendar.getInstance();
                        int currentYear = calendar.get(Calendar.YEAR);
                        int currentMonth = calendar.get(Calendar.MONTH);
                        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

                        String ageStr, yearsOldStr;

                        // Only years of 1 to 4 characters are used. The age rules are the same as
                        // in scheduleBirthdayAlarms. Example: born in year B, month index 8, day
                        // 1, with today in year B+1, month index 3, gives "< 1".
                        if (birthYearStr != null && birthYearStr.length() != 0 && birthYearStr.length() < 5) {
                            int birthYear = Integer.parseInt(birthYearStr);
                            int years = currentYear - birthYear;
                            String yearsStr = String.valueOf(years);
                            int ageValue = Integer.parseInt(yearsStr);

                            yearsOldStr = ageValue == 0 || ageValue == 1 ? yearOldLabel : yearsOldLabel;

                            if (currentYear == birthYear) {
                                ageStr = "< " + (years + 1);
                            } else if (currentYear == birthYear + 1) {
                                if (currentMonth < birthMonth) {
                                    ageStr = "< " + years;
                                } else if (currentMonth == birthMonth && currentDay < birthDay) {
                                    ageStr = "< " + years;
                                } else {
                                    ageStr = yearsStr;
                                }
                            } else {
                                ageStr = yearsStr;
                            }

                            if (currentYear == birthYear & currentMonth == birthMonth & currentDay == birthDay) {
                                yearsOldStr = bornLabel;
                                ageStr = "";
                            }

                            if (currentYear > birthYear + 1 && (currentMonth < birthMonth || currentMonth == birthMonth && currentDay < birthDay)) {
                                years--;
                                ageStr = String.valueOf(years);
                            }
                        } else {
                            yearsOldStr = "";
                            ageStr = "";
                        }

                        // DateBirth is already the formatted birthday text.
                        String birthdayStr = c.getString(dateBirthColIndex);

                        currentContact = null;

                        currentContact = new HashMap<>();

                        // The scaled copy goes into the map; the full-size decode is released at
                        // the end of the row.
                        if (photoBytes != null) {
                            ByteArrayInputStream imageStream2 = new ByteArrayInputStream(photoBytes);
                            decodedPhoto = BitmapFactory.decodeStream(imageStream2);

                            scaledPhoto = Bitmap.createScaledBitmap(decodedPhoto, photoWidth, photoHeight, false);
                            currentContact.put("img", scaledPhoto);

                            try {
                                imageStream2.close();
                            } catch (IOException ex) {
                                // none
                            }
                        } else currentContact.put("img", null);

                        currentContact.put("FullName", name);
                        currentContact.put("ContactPosition", position);
                        currentContact.put("Search", 0);

                        String eventInfo = "";

                        // event date is stored as year-month-day-flag
                        if (eventDate != null) {
                            try {
                                if (eventDate.length() > 0) {
                                    String[] year_month_day = eventDate.split("-");

                                    // Needs all four parts. Example: "YYYY-6-09-1" gives "09
                                    // <month> YYYY" or "<month> 09, YYYY", shown as "<event name>
                                    // : <date>". A last part other than 1 shows no event.
                                    if (year_month_day.length > 3) {
                                        String countY = year_month_day[0];
                                        String eventMonthStr = year_month_day[1];
                                        String eventDayStr = year_month_day[2];
                                        int eventMonth = Integer.parseInt(eventMonthStr) - 1;

                                        String eventMonthName;

                                        try {
                                            eventMonthName = monthNames[eventMonth];
                                        } catch (Exception ex) {
                                            eventMonthName = String.valueOf(eventMonth);
                                        }

                                        int eventYear = Integer.parseInt(countY);

                                        eventFlag = Integer.parseInt(year_month_day[3]);

                                        if (eventFlag == 1) {
                                            String eventDateText = eventDayStr + " " + eventMonthName;
                                            loadLanguageFlag();
                                            String separator;

                                            if (isEnglishFlag) {
                                                eventDateText = eventMonthName + " " + eventDayStr;
                                                separator = ", ";
                                            } else {
                                                separator = " ";
                                            }

                                            // A year of 0 leaves the year off.
                                            if (eventYear > 0)
                                                eventDateText = eventDateText + separator + countY;

                                            eventInfo = eventName + " : " + eventDateText;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                //none
                            }
                        }

                        currentContact.put("EventInfo", eventInfo);

                        if (activBirthday == 1) {
                            currentContact.put("Birthday", birthdayStr);
                            currentContact.put("Age", ageStr);
                            currentContact.put("YearsOld", yearsOldStr);
                        } else {
                            currentContact.put("Birthday", "");
                            currentContact.put("Age", "");
                            currentContact.put("YearsOld", "");
                        }

                        currentContact.put("ContactMoreInfo", moreInfoStr);
                        currentContact.put("ContactInfoState", contactInfoState);
                        currentContact.put("PhoneNumbStr", phoneNumb);
                        currentContact.put("EmailAdressStr", emailAdr);
                        currentContact.put("ContactGroupStr", groupNamePref);

                        if (contactInfoState == 1) {
                            currentContact.put("MoreInfoShow", 1);
                        } else {
                            currentContact.put("MoreInfoShow", 0);
                        }

                        contactList.add(currentContact);

                        this.photoBytes = null;

                        if (decodedPhoto != null) decodedPhoto.recycle();

                        position++;
                    } while (c.moveToNext());
                }

                // Existing flags are kept while they still cover the list, which lets the flags
                // restored by dropAfterDrag survive this reload.
                if (selectedFlags == null || selectedFlags.size() < contactList.size()) resetSelection();
            }
        } finally {
            dbHandler.close();

            if (c != null) c.close();
        }
    }
}
