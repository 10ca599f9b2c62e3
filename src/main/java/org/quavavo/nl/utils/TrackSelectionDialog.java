/*
 * Shows a player settings dialog for one track type. It has a pager page that picks tracks for the
 * matching ExoPlayer renderer and, unless the type is audio, a subtitle panel for size, text
 * colour and background colour plus a list of downloadable subtitles. newInstance stores the
 * dialog in the static instance and the type in the static trackType, then builds the single track
 * page. The OK handler it wires later reads that page's choice back through the static instance
 * and writes it into the DefaultTrackSelector. onCreateView restores the subtitle style from
 * PrefManager into two preview TextViews, and onOkClicked copies the previews to
 * DetailsActivity.playerView, saves them and then applies the track choice. The dialog must come
 * from newInstance, because onCreateView reads the mappedTrackInfo and subtitles stored there.
 */
package org.quavavo.nl.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.quavavo.nl.DetailsActivity;
import org.quavavo.nl.R;
import org.quavavo.nl.models.SubtitleModel;

/**
 * Dialog to select tracks.
 */
public final class TrackSelectionDialog extends DialogFragment {


   /**
    * String resource used as the dialog title in onCreateDialog.
    */
   private int titleResId;
   /**
    * SubtitleModel items listed as downloadable subtitles; onCreateView calls size() on it, so it
    * must be non-null.
    */
   List subtitles;


   /**
    * Invoked by onOkClicked; the listener set by newInstance applies the track choice to the
    * selector.
    */
   private DialogInterface.OnClickListener positiveListener;
   /**
    * Called on every dismissal, whether from OK, the close button, a subtitle pick or the system.
    */
   private DialogInterface.OnDismissListener dismissListener;
   /**
    * Track pages keyed by renderer index; TrackPagerAdapter shows them in ascending key order.
    */
   private final SparseArray fragments;
   private final ArrayList trackTypes;
   ViewPager viewPager;
   TextView selectSubText;
   DetailsActivity activity;

   /**
    * Static, so the lambda built in newInstance and the instance methods see the same type; each
    * newInstance call overwrites it.
    */
   static int trackType;
   /**
    * Indexes into txtColorNames and bgColorNames; they are saved on OK so the next opening can
    * show the chosen names.
    */
   int textColorCode, backgroundColorCode;
   /**
    * Subtitle size in SP; overwritten from the TXT_SIZE preference in onCreateView and kept within
    * 1 to 99 by the size buttons.
    */
   double textSize = 20;
   MappedTrackInfo mappedTrackInfo;

   /**
    * Builds the dialog for one C.TRACK_TYPE_* value and keeps it in the static instance that the
    * OK callback reads later.
    */
   public static TrackSelectionDialog newInstance(
           int type,
           List subtitles,
           DefaultTrackSelector trackSelector,
           DialogInterface.OnDismissListener onDismissListener) {
      // The selector must already hold mapped track info, because every later step reads renderer
      // types and track groups from it.
      MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());

      instance = new TrackSelectionDialog();
      trackType=type;
      DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();

      //positive listener
      DialogInterface.OnClickListener onClickListener =
              (dialog, which) ->
                      applyTrackSelection(
                              parameters,rendererIndex(mappedTrackInfo, type), mappedTrackInfo, trackSelector, dialog, which);

      instance.addTrackFragment(
              subtitles,
              R.string.track_selection_title,
              mappedTrackInfo,
              parameters,
              onClickListener,
              onDismissListener);
      return instance;
   }

   /**
    * Written by newInstance; applyTrackSelection reads overrides from whichever dialog was created
    * last.
    */
   static TrackSelectionDialog instance;

   /**
    * A renderer qualifies only if its groupArray has length above zero and its type is video, audio or
    * text.
    */
   private static boolean isTrackAvailable(MappedTrackInfo mappedTrackInfo, int rendererIndex) {
      // Disable TrackSelectionDialog for empty renderers
      TrackGroupArray groupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
      // A renderer with no track groups gets no page.
      if (groupArray.length == 0) {
         return false;
      }
      return isSupportedRendererType(mappedTrackInfo.getRendererType(rendererIndex));
   }

   /** The index of the first renderer that plays tracks of the given type. */
   private static int rendererIndex(MappedTrackInfo mappedTrackInfo, int type) {
      // Linear scan: if several renderers share the type, only the first is used, and
      // C.INDEX_UNSET is returned when none matches.
      for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
         if (mappedTrackInfo.getRendererType(i) == type) {
            return i;
         }
      }
      return C.INDEX_UNSET;
   }

   private static boolean isSupportedRendererType(int rendererType) {
      return rendererType == C.TRACK_TYPE_VIDEO
              || rendererType == C.TRACK_TYPE_AUDIO
              || rendererType == C.TRACK_TYPE_TEXT;
   }

   /**
    * Creates a track selection dialog.
    */
   public TrackSelectionDialog() {
      super();
      fragments = new SparseArray<>();
      trackTypes = new ArrayList<>();
      // Retaining the instance keeps the fields set by newInstance, which are not saved in a
      // Bundle, across activity recreation.
      setRetainInstance(true);
   }

   private void addTrackFragment(

           List subtitles,
           int titleId,
           MappedTrackInfo mappedTrackInfo,
           DefaultTrackSelector.Parameters parameters,
           DialogInterface.OnClickListener onClickListener,
           DialogInterface.OnDismissListener onDismissListener) {
      //for add tracks;

      this.titleResId = titleId;
      this.subtitles = subtitles;
      this.positiveListener = onClickListener;
      this.dismissListener = onDismissListener;
      this.mappedTrackInfo = mappedTrackInfo;
      // The index of the renderer for the static trackType; it is also the key in fragments.
      int trackType = rendererIndex(mappedTrackInfo, this.trackType);
      // At most one page is added; if the renderer has no groups or an unsupported type, fragments
      // stays empty and the pager has nothing to show.
      if (isTrackAvailable(mappedTrackInfo, trackType)) {

         int rendererType = mappedTrackInfo.getRendererType(trackType);
         TrackGroupArray groups = mappedTrackInfo.getTrackGroups(trackType);
         ExoTrackSelectionFragment trackSelectionFragment = new ExoTrackSelectionFragment();
         // The page starts from the selector's current disabled flag and override for this
         // renderer; adaptive selection is allowed and multiple overrides are not, so at most one
         // override comes back.
         trackSelectionFragment.configure(
                 mappedTrackInfo,
                 trackType,
                 parameters.getRendererDisabled(trackType),
                 parameters.getSelectionOverride(trackType, groups),
                 true,
                 false);
         // Fragments are keyed by renderer index, and that same key is used later for lookups by
         // isRendererDisabled and getSelectedOverrides.
         fragments.put(trackType, trackSelectionFragment);
         trackTypes.add(rendererType);
      }

   }

   /**
    * Runs from the OK button and builds on the parameters captured when the dialog was created.
    * Choices only reach the player through the setParameters call at the end.
    */
   private static void applyTrackSelection(DefaultTrackSelector.Parameters parameters,int rendererIndex,MappedTrackInfo mappedTrackInfo, DefaultTrackSelector trackSelector, DialogInterface dialog, int which) {
      // Clearing first drops any earlier override for the renderer, so when the page returns none
      // the renderer has no override at all.
      DefaultTrackSelector.ParametersBuilder parametersBuilder = parameters.buildUpon();

      // isRendererDisabled returns the fragment's isDisabled flag, and false when no fragment exists
      // for the type.
      parametersBuilder.clearSelectionOverrides(rendererIndex).setRendererDisabled(rendererIndex, instance.isRendererDisabled(rendererIndex));
      // Only the first element is used, which matches the page's single-override setting.
      List overrides = instance.getSelectedOverrides(rendererIndex);
      if (!overrides.isEmpty()) {
         parametersBuilder.setSelectionOverride(
                 rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex), (DefaultTrackSelector.SelectionOverride) overrides.get(0));
      }
      trackSelector.setParameters(parametersBuilder);

   }

   public boolean isRendererDisabled(int type) {
      ExoTrackSelectionFragment fragment = (ExoTrackSelectionFragment) fragments.get(type);
      return fragment != null && fragment.isDisabled;
   }

   public List getSelectedOverrides(int type) {
      ExoTrackSelectionFragment fragment = (ExoTrackSelectionFragment) fragments.get(type);
      // An empty list leaves the renderer without an override in applyTrackSelection.
      return fragment == null ? Collections.emptyList() : fragment.overrides;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {

      // The title comes from titleResId; the content is inflated separately in onCreateView.
      AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.TrackSelectionDialogThemeOverlay);


      dialog.setTitle(titleResId);
      return dialog;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // Runs after the fragment's own dismissal handling, however the dialog was closed.
      dismissListener.onDismiss(dialog);
   }




   private final class TrackPagerAdapter extends FragmentPagerAdapter {

      public TrackPagerAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public int getCount() {
         // Zero or one, since addTrackFragment adds at most one page.
         return fragments.size();
      }

      @Override
      public Fragment getItem(int position) {
         // valueAt follows ascending renderer-index order, not insertion order.
         return (Fragment) fragments.valueAt(position);
      }
   }

   /**
    * Hosts an ExoPlayer TrackSelectionView for one renderer and keeps the user's latest choice in
    * isDisabled and overrides, which the dialog reads when OK is pressed.
    */
   public static final class ExoTrackSelectionFragment extends Fragment implements TrackSelectionView.TrackSelectionListener {

      private MappedTrackInfo mappedTrackInfo;
      private int rendererIndex;
      boolean isDisabled;
      List overrides;
      private boolean allowAdaptiveSelection;
      private boolean allowMultipleOverrides;

      /**
       * Retained so the state set by configure survives recreation; configure must run before
       * onCreateView, which passes these fields to the view.
       */
      public ExoTrackSelectionFragment() {
         setRetainInstance(true);
      }

      public void configure(
              MappedTrackInfo mappedTrackInfo,
              int rendererIndex,
              boolean isDisabled,
              DefaultTrackSelector.SelectionOverride override,
              boolean allowAdaptiveSelection,
              boolean allowMultipleOverrides) {

         this.mappedTrackInfo = mappedTrackInfo;
         this.rendererIndex = rendererIndex;
         this.isDisabled = isDisabled;
         // Holds zero or one override, in the list form that TrackSelectionView.init takes.
         this.overrides = override == null ? Collections.emptyList() : Collections.singletonList(override);
         this.allowAdaptiveSelection = allowAdaptiveSelection;
         this.allowMultipleOverrides = allowMultipleOverrides;
      }

      @Override
      public void onTrackSelectionChanged(boolean isDisabled, List overrides) {
         //track changed
         this.isDisabled = isDisabled;
         // Replaces the state on every change; nothing reaches the player until OK.
         this.overrides = overrides;
      }

      @Override
      public View onCreateView(
              LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
         TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
         // Offers the option that turns the renderer off, reported back here as isDisabled.
         trackSelectionView.setShowDisableOption(true);
         trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
         trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelection);
         // Track formats are listed in ascending order of their bitrate.
         Comparator<Format> comparator = (Format a, Format b) -> compareByBitrate(a,b);
         trackSelectionView.init(mappedTrackInfo, rendererIndex, isDisabled, overrides, comparator, this);
         return rootView;
      }

      private static int compareByBitrate(Format a, Format b) {
         // Integer.compare avoids the overflow that subtracting could hit; formats with an unknown
         // bitrate (Format.NO_VALUE, -1) sort before all known ones.
         return Integer.compare(a.bitrate, b.bitrate);
      }

   }

   //subtitle
   private class SubtitleListAdapter extends RecyclerView.Adapter {

      /**
       * The constructor replaces this with the list it is given, so the adapter shows the dialog's
       * subtitles list itself.
       */
      private List subtitleList = new ArrayList<>();
      private Context context;

      public SubtitleListAdapter(Context ctx, List subtitleList) {
         this.subtitleList = subtitleList;
         this.context = ctx;
      }


      @Override
      public int getItemCount() {
         return subtitleList.size();
      }

      public class SubtitleViewHolder extends RecyclerView.ViewHolder {

         public TextView languageText;
         private View view;


         public SubtitleViewHolder(View v) {
            super(v);
            languageText = v.findViewById(R.id.name);
            view = v.findViewById(R.id.lyt_parent);
         }

      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
         // The adapter is raw-typed, so the holder is cast to the type that onCreateViewHolder
         // returns.
         SubtitleViewHolder channelViewHolder = (SubtitleViewHolder) holder;
         bindSubtitle(channelViewHolder, pos);
      }

      public void bindSubtitle(SubtitleViewHolder holder, int pos) {

         // Items must be SubtitleModel instances, or this cast throws.
         SubtitleModel subtitle = (SubtitleModel) subtitleList.get(pos);
         String title = subtitle.getLanguage();
         holder.languageText.setText(title);

         holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // activity is set in the dialog's onCreateView, which runs before any row exists;
               // the subtitle loads for DetailsActivity.currentMedia and the dialog then closes
               // without applying the OK settings.
               activity.loadSubtitle(DetailsActivity.currentMedia, subtitle.getUrl(), context);
               dismiss();
            }
         });

      }

      @Override
      public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View channelView = LayoutInflater.from(parent.getContext())
                 .inflate(R.layout.card_subtitle, parent, false);
         return new SubtitleViewHolder(channelView);
      }
   }


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // The cast ties this dialog to DetailsActivity; any other host activity makes it throw.
      activity = (DetailsActivity) getActivity();

      View view = inflater.inflate(R.layout.track_selection_dialog, container, false);
      viewPager = view.findViewById(R.id.track_selection_dialog_view_pager);
      selectSubText = view.findViewById(R.id.select_sub);


      ImageView btnClose = (ImageView) view.findViewById(R.id.track_selection_dialog_cancel_button);
      Button btnOK = (Button) view.findViewById(R.id.track_selection_dialog_ok_button);

      //pager adapter
      viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));

      // Without a usable track of the chosen type the pager and its label are hidden.
      if (!isTrackAvailable(mappedTrackInfo, rendererIndex(mappedTrackInfo, trackType))) {
         viewPager.setVisibility(View.GONE);
         selectSubText.setVisibility(View.GONE);
      }



      PrefManager pref = new PrefManager(getActivity());
      ImageView img_bg=view.findViewById(R.id.img_bg);

      //subtitle lyt
      final TextView subtitleTest = view.findViewById(R.id.subtitle_test);
      // subtitleTest previews size, text and background; subtitleTest2's text colour only stores
      // the chosen background colour, which onOkClicked reads back.
      final TextView subtitleTest2 = view.findViewById(R.id.subtitle_test2);
      TextView txtSize = view.findViewById(R.id.size_txt);
      ImageView plusSize = view.findViewById(R.id.size_plus);
      ImageView negSize = view.findViewById(R.id.size_neg);
      EditText txtColor = view.findViewById(R.id.txt_color_spinner);
      EditText bgColor = view.findViewById(R.id.bg_color_spinner);
      LinearLayout lyt_subs_new=view.findViewById(R.id.subs_new);
      RecyclerView mRecyclerView=view.findViewById(R.id.recyclerView_subs);





      btnClose.setOnClickListener(this::onCancelClicked);
      btnOK.setOnClickListener(view1 -> onOkClicked(subtitleTest, subtitleTest2, pref, view1));
      View subLyt=view.findViewById(R.id.sub_layout);
      // Audio dialogs hide the whole subtitle panel and relabel the track page; the subtitle
      // controls are still wired up but not visible.
      if(trackType==C.TRACK_TYPE_AUDIO){
         subLyt.setVisibility(View.GONE);
         selectSubText.setText("انتخاب صدا");
      }

      // TXT_COLOR and BG_COLOR hold ARGB colours, while the _CODE keys read below hold list
      // indexes.
      subtitleTest.setTextSize( (float) pref.getInt("TXT_SIZE"));

         subtitleTest.setTextColor(pref.getInt("TXT_COLOR"));
      subtitleTest.setBackgroundColor(pref.getInt("BG_COLOR"));
      subtitleTest2.setTextColor(pref.getInt("BG_COLOR"));

      // Double.toString shows a saved size of 20 as "20.0".
      textSize = pref.getInt("TXT_SIZE");
      txtSize.setText(Double.toString(textSize));

      plusSize.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Steps are whole numbers starting from an int, so the exact != checks stop at the
            // bounds: at 99 plus does nothing, and at 1 minus does nothing.
            if (textSize != 99){
               textSize = textSize+1;
               txtSize.setText(Double.toString(textSize));
               subtitleTest.setTextSize((float) textSize);
            }
         }
      });

      negSize.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (textSize != 1){
               textSize = textSize-1;
               txtSize.setText(Double.toString(textSize));
               subtitleTest.setTextSize((float) textSize);
            }
         }
      });

      // Eight background names with transparent at index 0, so black is index 1 here but index 0
      // in the seven-entry text list; each saved code only means something for its own list.
      List listBgColor = new ArrayList();
      listBgColor.add("بی رنگ");
      listBgColor.add("سیاه");
      listBgColor.add("سفید");
      listBgColor.add("خاکستری");
      listBgColor.add("سبز");
      listBgColor.add("قرمز");
      listBgColor.add("آبی");
      listBgColor.add("زرد");

      List listTextColor = new ArrayList();
      listTextColor.add("سیاه");
      listTextColor.add("سفید");
      listTextColor.add("خاکستری");
      listTextColor.add("سبز");
      listTextColor.add("قرمز");
      listTextColor.add("آبی");
      listTextColor.add("زرد");

      // Copied into arrays because setSingleChoiceItems takes a String[].
      String[] bgColorNames = new String[listBgColor.size()];
      for (int i=0;i < listBgColor.size();i++) {
         bgColorNames[i] = String.valueOf(listBgColor.get(i));
      }
      String[] txtColorNames = new String[listTextColor.size()];
      for (int i=0;i < listTextColor.size();i++) {
         txtColorNames[i] = String.valueOf(listTextColor.get(i));
      }

      String[] finalBgColorNames = bgColorNames;
      String[] finalTxtColorNames = txtColorNames;

      // Starting from the saved indexes means an OK without opening a picker saves the same codes
      // back.
      textColorCode = pref.getInt("txt_COLOR_CODE");
      backgroundColorCode = pref.getInt("BG_COLOR_CODE");


      // A saved txt_COLOR_CODE of 1 shows the second text name, which the picker below maps to
      // Color.WHITE.
      txtColor.setText(txtColorNames[pref.getInt("txt_COLOR_CODE")]);
      txtColor.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  ((TextView)v).setText(finalTxtColorNames[which]);
                  // Branch order follows listTextColor, from 0 black to 6 yellow.
                  if (which==0){
                     subtitleTest.setTextColor(Color.BLACK);
                  }else if (which==1){
                     subtitleTest.setTextColor(Color.WHITE);
                  }else if (which==2){
                     subtitleTest.setTextColor(Color.GRAY);
                  }else if (which==3){
                     subtitleTest.setTextColor(Color.GREEN);
                  }else if (which==4){
                     subtitleTest.setTextColor(Color.RED);
                  }else if (which==5){
                     subtitleTest.setTextColor(Color.BLUE);
                  }else if (which==6){
                     subtitleTest.setTextColor(Color.YELLOW);
                  }

                  textColorCode=which;

                  dialog.dismiss();


               }
            };
            // -1 leaves no entry checked; choosing one applies it and closes the picker at once.
            builder.setSingleChoiceItems(finalTxtColorNames, -1, onClickListener);
            builder.show();

         }
      });


      bgColor.setText(bgColorNames[pref.getInt("BG_COLOR_CODE")]);
      bgColor.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  ((TextView)v).setText(finalBgColorNames[which]);
                  // Each branch sets both the preview background and the colour stored in
                  // subtitleTest2.
                  if (which==0){
                     subtitleTest.setBackgroundColor(Color.TRANSPARENT);
                     subtitleTest2.setTextColor(Color.TRANSPARENT);
                  }else if (which==1){
                     subtitleTest.setBackgroundColor(Color.BLACK);
                     subtitleTest2.setTextColor(Color.BLACK);
                  }else if (which==2){
                     subtitleTest.setBackgroundColor(Color.WHITE);
                     subtitleTest2.setTextColor(Color.WHITE);
                  }else if (which==3){
                     subtitleTest.setBackgroundColor(Color.GRAY);
                     subtitleTest2.setTextColor(Color.GRAY);
                  }else if (which==4){
                     subtitleTest.setBackgroundColor(Color.GREEN);
                     subtitleTest2.setTextColor(Color.GREEN);
                  }else if (which==5){
                     subtitleTest.setBackgroundColor(Color.RED);
                     subtitleTest2.setTextColor(Color.RED);
                  }else if (which==6){
                     subtitleTest.setBackgroundColor(Color.BLUE);
                     subtitleTest2.setTextColor(Color.BLUE);
                  }else if (which==7){
                     subtitleTest.setBackgroundColor(Color.YELLOW);
                     subtitleTest2.setTextColor(Color.YELLOW);
                  }

                  // Picking index 2, for example, sets white on both views and saves BG_COLOR_CODE
                  // 2, so the next opening shows bgColorNames[2].
                  backgroundColorCode=which;


                  dialog.dismiss();

               }
            };
            builder.setSingleChoiceItems(finalBgColorNames, -1, onClickListener);
            builder.show();

         }
      });


//subtitle online
      if (subtitles.size()!=0)
         lyt_subs_new.setVisibility(View.VISIBLE);
      // The list layout is only made visible when subtitles has entries; the list scrolls
      // horizontally.
      SubtitleListAdapter mAdapter = new SubtitleListAdapter( getActivity(),subtitles);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

      mRecyclerView.setAdapter(mAdapter);


      return view;
   }


   // On OK clicked.
   private void onOkClicked(TextView subtitleTest, TextView subtitleTest2, PrefManager pref, View view1) {

      // Colours are read from the previews, so whatever the pickers or the saved preferences set
      // is what gets applied.
      int txtColor=subtitleTest.getCurrentTextColor();
      int bgColor=subtitleTest2.getCurrentTextColor();

      // The size is fixed in SP, the same unit that TextView.setTextSize(float) used for the
      // preview.
      DetailsActivity.playerView.getSubtitleView().setFixedTextSize(Dimension.SP,(float) textSize);
      // Window and edge colours are transparent with no edge effect, and the null typeface leaves
      // the default font.
      DetailsActivity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(txtColor, bgColor, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null));

      // Stored as int, since the size only ever holds whole numbers.
      pref.putInt("TXT_SIZE",(int) textSize);
      pref.putInt("TXT_COLOR",txtColor);
      pref.putInt("BG_COLOR", bgColor);
      pref.putInt("txt_COLOR_CODE", textColorCode);
      pref.putInt("BG_COLOR_CODE", backgroundColorCode);

      // The track choice is applied before dismiss, so the dismiss listener runs after the
      // selector has its new parameters; applyTrackSelection ignores the dialog and button values
      // passed here.
      positiveListener.onClick(getDialog(),DialogInterface.BUTTON_POSITIVE);
      dismiss();
   }


   /**
    * Closes without saving preferences, restyling the player or applying tracks.
    */
   private void onCancelClicked(View view) {
      dismiss();
   }

}
