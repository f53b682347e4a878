/*
 * Maps Android layout resource ids and layout root tags to the data-binding classes that wrap
 * inflated views, for the layouts of this package. A static table turns each R.layout id into a
 * small local number from 1 to 38. getDataBinder switches on that number and checks the root
 * view's tag before it builds the matching binding. getLayoutId does the reverse lookup from a tag
 * string to an R.layout id, and convertBrIdToString turns a numeric binding property id into its
 * name. Two nested holder classes keep the string tables, and collectDependencies hands back one
 * further mapper for ids this class does not know.
 */
package com.renlelix.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.databinding.ActivityMainBindingImpl;
import com.renlelix.common.databinding.ActivitySplashBindingImpl;
import com.renlelix.common.databinding.ActivityTabbarBottomCustomBindingImpl;
import com.renlelix.common.databinding.ArtistDetailFragmentBindingImpl;
import com.renlelix.common.databinding.BottomSheetLayoutFragmentBindingImpl;
import com.renlelix.common.databinding.FragmentAboutBindingImpl;
import com.renlelix.common.databinding.FragmentCountryBindingImpl;
import com.renlelix.common.databinding.FragmentDobBindingImpl;
import com.renlelix.common.databinding.FragmentDownloadsBindingImpl;
import com.renlelix.common.databinding.FragmentEmailBindingImpl;
import com.renlelix.common.databinding.FragmentEpisodesBindingImpl;
import com.renlelix.common.databinding.FragmentEpisodesBindingLandImpl;
import com.renlelix.common.databinding.FragmentExpandedMediaBindingImpl;
import com.renlelix.common.databinding.FragmentFeedsBindingImpl;
import com.renlelix.common.databinding.FragmentFnameBindingImpl;
import com.renlelix.common.databinding.FragmentForgotPasswordBindingImpl;
import com.renlelix.common.databinding.FragmentGenderBindingImpl;
import com.renlelix.common.databinding.FragmentLnameBindingImpl;
import com.renlelix.common.databinding.FragmentMusicBindingImpl;
import com.renlelix.common.databinding.FragmentNotificationsBindingImpl;
import com.renlelix.common.databinding.FragmentOfflineModeBindingImpl;
import com.renlelix.common.databinding.FragmentOnAirBindingImpl;
import com.renlelix.common.databinding.FragmentOnAirDetailsBindingImpl;
import com.renlelix.common.databinding.FragmentPasswordBindingImpl;
import com.renlelix.common.databinding.FragmentPhoneNumberBindingImpl;
import com.renlelix.common.databinding.FragmentPlayerBindingImpl;
import com.renlelix.common.databinding.FragmentPodcastDetailsBindingImpl;
import com.renlelix.common.databinding.FragmentPodcastsBindingImpl;
import com.renlelix.common.databinding.FragmentSettingsBindingImpl;
import com.renlelix.common.databinding.FragmentSigninBindingImpl;
import com.renlelix.common.databinding.FragmentSignupBindingImpl;
import com.renlelix.common.databinding.FragmentSignupConfirmationBindingImpl;
import com.renlelix.common.databinding.FragmentStationInformationBindingImpl;
import com.renlelix.common.databinding.FragmentStationsBindingImpl;
import com.renlelix.common.databinding.FragmentStreamingBindingImpl;
import com.renlelix.common.databinding.FragmentZipcodeBindingImpl;
import com.renlelix.common.databinding.GoogleImaAdsBindingImpl;
import com.renlelix.common.databinding.MediaPlayerBindingImpl;
import com.renlelix.common.databinding.TabbarContainerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The binding framework calls this mapper with a layout id and an inflated view. A layout id
 * missing from INTERNAL_LAYOUT_ID_LOOKUP gives null from both getDataBinder overloads, so some
 * other mapper must deal with it. A layout with a valid tag gets a new binding object on each
 * call. Nothing is cached between calls. The static tables are filled once, when the class and its
 * holders are initialized, and are read-only after that.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local layout numbers run without gaps from 1 to 38. They start at 1 because
   * SparseIntArray.get returns 0 for an unknown key, so 0 has to mean "not one of ours". A new
   * layout needs a fresh number, a put in the static block and a case in the switch.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYSPLASH = 2;

  private static final int LAYOUT_ACTIVITYTABBARBOTTOMCUSTOM = 3;

  private static final int LAYOUT_ARTISTDETAILFRAGMENT = 4;

  private static final int LAYOUT_BOTTOMSHEETLAYOUTFRAGMENT = 5;

  private static final int LAYOUT_FRAGMENTABOUT = 6;

  private static final int LAYOUT_FRAGMENTCOUNTRY = 7;

  private static final int LAYOUT_FRAGMENTDOB = 8;

  private static final int LAYOUT_FRAGMENTDOWNLOADS = 9;

  private static final int LAYOUT_FRAGMENTEMAIL = 10;

  /**
   * The episodes layout is the only one here with two root tags, one for the default resource
   * folder and one for landscape. Its case in getDataBinder therefore picks between two binding
   * classes.
   */
  private static final int LAYOUT_FRAGMENTEPISODES = 11;

  private static final int LAYOUT_FRAGMENTEXPANDEDMEDIA = 12;

  private static final int LAYOUT_FRAGMENTFEEDS = 13;

  private static final int LAYOUT_FRAGMENTFNAME = 14;

  private static final int LAYOUT_FRAGMENTFORGOTPASSWORD = 15;

  private static final int LAYOUT_FRAGMENTGENDER = 16;

  private static final int LAYOUT_FRAGMENTLNAME = 17;

  private static final int LAYOUT_FRAGMENTMUSIC = 18;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONS = 19;

  private static final int LAYOUT_FRAGMENTOFFLINEMODE = 20;

  private static final int LAYOUT_FRAGMENTONAIR = 21;

  private static final int LAYOUT_FRAGMENTONAIRDETAILS = 22;

  private static final int LAYOUT_FRAGMENTPASSWORD = 23;

  private static final int LAYOUT_FRAGMENTPHONENUMBER = 24;

  private static final int LAYOUT_FRAGMENTPLAYER = 25;

  private static final int LAYOUT_FRAGMENTPODCASTDETAILS = 26;

  private static final int LAYOUT_FRAGMENTPODCASTS = 27;

  private static final int LAYOUT_FRAGMENTSETTINGS = 28;

  private static final int LAYOUT_FRAGMENTSIGNIN = 29;

  private static final int LAYOUT_FRAGMENTSIGNUP = 30;

  private static final int LAYOUT_FRAGMENTSIGNUPCONFIRMATION = 31;

  private static final int LAYOUT_FRAGMENTSTATIONINFORMATION = 32;

  private static final int LAYOUT_FRAGMENTSTATIONS = 33;

  private static final int LAYOUT_FRAGMENTSTREAMING = 34;

  private static final int LAYOUT_FRAGMENTZIPCODE = 35;

  private static final int LAYOUT_GOOGLEIMAADS = 36;

  private static final int LAYOUT_MEDIAPLAYER = 37;

  private static final int LAYOUT_TABBARCONTAINER = 38;

  /**
   * The table maps R.layout ids to the local numbers above, and its initial capacity equals the 38
   * entries. getDataBinder reads it with the one-argument get, which gives 0 for an id not in the
   * table, and the callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(38);

  static {
    // Each put pairs a generated resource id with its local number. If two layouts shared a local
    // number, the switch would build the wrong binding class for one of them, and the tag check
    // would then throw for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tabbar_bottom_custom, LAYOUT_ACTIVITYTABBARBOTTOMCUSTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.artist_detail_fragment, LAYOUT_ARTISTDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_layout_fragment, LAYOUT_BOTTOMSHEETLAYOUTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_country, LAYOUT_FRAGMENTCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dob, LAYOUT_FRAGMENTDOB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_downloads, LAYOUT_FRAGMENTDOWNLOADS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_email, LAYOUT_FRAGMENTEMAIL);
    // The episodes layout has a single resource id even though it exists as a default and a
    // landscape variant. The variant is told apart later by the view's tag, not by this table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_episodes, LAYOUT_FRAGMENTEPISODES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_expanded_media, LAYOUT_FRAGMENTEXPANDEDMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feeds, LAYOUT_FRAGMENTFEEDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fname, LAYOUT_FRAGMENTFNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_forgot_password, LAYOUT_FRAGMENTFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gender, LAYOUT_FRAGMENTGENDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lname, LAYOUT_FRAGMENTLNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_music, LAYOUT_FRAGMENTMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications, LAYOUT_FRAGMENTNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_offline_mode, LAYOUT_FRAGMENTOFFLINEMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_on_air, LAYOUT_FRAGMENTONAIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_on_air_details, LAYOUT_FRAGMENTONAIRDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_password, LAYOUT_FRAGMENTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_phone_number, LAYOUT_FRAGMENTPHONENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_player, LAYOUT_FRAGMENTPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_podcast_details, LAYOUT_FRAGMENTPODCASTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_podcasts, LAYOUT_FRAGMENTPODCASTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signin, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signup, LAYOUT_FRAGMENTSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signup_confirmation, LAYOUT_FRAGMENTSIGNUPCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_station_information, LAYOUT_FRAGMENTSTATIONINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_stations, LAYOUT_FRAGMENTSTATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_streaming, LAYOUT_FRAGMENTSTREAMING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_zipcode, LAYOUT_FRAGMENTZIPCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.google_ima_ads, LAYOUT_GOOGLEIMAADS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.media_player, LAYOUT_MEDIAPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tabbar_container, LAYOUT_TABBARCONTAINER);
  }

  /**
   * Resolves the layout id to a local number, requires a tag on the root view, then returns the
   * binding whose expected tag equals that tag. Example: layoutId R.layout.fragment_dob gives
   * local number 8; a tag of "layout/fragment_dob_0" yields a FragmentDobBindingImpl. Any other
   * tag throws IllegalArgumentException, and the message includes the tag that was received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // When layoutId is not in the table this gives 0, and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is how the code tells which resource variant was inflated. Reading it once here
      // lets every case compare against the same value.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag ends here with a RuntimeException. No case is
      // reached in that situation, so none of them ever compares against null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. Any local number above 0 comes from the table, and the table
      // only holds the numbers 1 to 38, each of which has a case. So each case either returns or
      // throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // The constant is the receiver of equals, so a tag of a type other than String just
          // compares false and leads to the throw below rather than to a ClassCastException.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTABBARBOTTOMCUSTOM: {
          if ("layout/activity_tabbar_bottom_custom_0".equals(tag)) {
            return new ActivityTabbarBottomCustomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tabbar_bottom_custom is invalid. Received: " + tag);
        }
        case  LAYOUT_ARTISTDETAILFRAGMENT: {
          if ("layout/artist_detail_fragment_0".equals(tag)) {
            return new ArtistDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for artist_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETLAYOUTFRAGMENT: {
          if ("layout/bottom_sheet_layout_fragment_0".equals(tag)) {
            return new BottomSheetLayoutFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_layout_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if ("layout/fragment_about_0".equals(tag)) {
            return new FragmentAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOUNTRY: {
          if ("layout/fragment_country_0".equals(tag)) {
            return new FragmentCountryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_country is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOB: {
          if ("layout/fragment_dob_0".equals(tag)) {
            return new FragmentDobBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dob is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOWNLOADS: {
          if ("layout/fragment_downloads_0".equals(tag)) {
            return new FragmentDownloadsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_downloads is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMAIL: {
          if ("layout/fragment_email_0".equals(tag)) {
            return new FragmentEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_email is invalid. Received: " + tag);
        }
        // Episodes is the one case with two accepted tags. The default-folder tag is tested first
        // and the landscape tag second. Both bindings come from the same layout id, so which class
        // is built depends only on the tag.
        case  LAYOUT_FRAGMENTEPISODES: {
          if ("layout/fragment_episodes_0".equals(tag)) {
            return new FragmentEpisodesBindingImpl(component, view);
          }
          // Both tags are tested with equals, so only the exact string
          // "layout-land/fragment_episodes_0" picks the landscape binding. A tag from any other
          // resource qualifier for this layout falls through to the throw.
          if ("layout-land/fragment_episodes_0".equals(tag)) {
            return new FragmentEpisodesBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_episodes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXPANDEDMEDIA: {
          if ("layout/fragment_expanded_media_0".equals(tag)) {
            return new FragmentExpandedMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_expanded_media is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEEDS: {
          if ("layout/fragment_feeds_0".equals(tag)) {
            return new FragmentFeedsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feeds is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFNAME: {
          if ("layout/fragment_fname_0".equals(tag)) {
            return new FragmentFnameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fname is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORGOTPASSWORD: {
          if ("layout/fragment_forgot_password_0".equals(tag)) {
            return new FragmentForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_forgot_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGENDER: {
          if ("layout/fragment_gender_0".equals(tag)) {
            return new FragmentGenderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gender is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLNAME: {
          if ("layout/fragment_lname_0".equals(tag)) {
            return new FragmentLnameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lname is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMUSIC: {
          if ("layout/fragment_music_0".equals(tag)) {
            return new FragmentMusicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_music is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONS: {
          if ("layout/fragment_notifications_0".equals(tag)) {
            return new FragmentNotificationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOFFLINEMODE: {
          if ("layout/fragment_offline_mode_0".equals(tag)) {
            return new FragmentOfflineModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offline_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONAIR: {
          if ("layout/fragment_on_air_0".equals(tag)) {
            return new FragmentOnAirBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_on_air is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONAIRDETAILS: {
          if ("layout/fragment_on_air_details_0".equals(tag)) {
            return new FragmentOnAirDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_on_air_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPASSWORD: {
          if ("layout/fragment_password_0".equals(tag)) {
            return new FragmentPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHONENUMBER: {
          if ("layout/fragment_phone_number_0".equals(tag)) {
            return new FragmentPhoneNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_phone_number is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYER: {
          if ("layout/fragment_player_0".equals(tag)) {
            return new FragmentPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTDETAILS: {
          if ("layout/fragment_podcast_details_0".equals(tag)) {
            return new FragmentPodcastDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcast_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTS: {
          if ("layout/fragment_podcasts_0".equals(tag)) {
            return new FragmentPodcastsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcasts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNIN: {
          if ("layout/fragment_signin_0".equals(tag)) {
            return new FragmentSigninBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUP: {
          if ("layout/fragment_signup_0".equals(tag)) {
            return new FragmentSignupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUPCONFIRMATION: {
          if ("layout/fragment_signup_confirmation_0".equals(tag)) {
            return new FragmentSignupConfirmationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTATIONINFORMATION: {
          if ("layout/fragment_station_information_0".equals(tag)) {
            return new FragmentStationInformationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_station_information is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTATIONS: {
          if ("layout/fragment_stations_0".equals(tag)) {
            return new FragmentStationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stations is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTREAMING: {
          if ("layout/fragment_streaming_0".equals(tag)) {
            return new FragmentStreamingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_streaming is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTZIPCODE: {
          if ("layout/fragment_zipcode_0".equals(tag)) {
            return new FragmentZipcodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_zipcode is invalid. Received: " + tag);
        }
        case  LAYOUT_GOOGLEIMAADS: {
          if ("layout/google_ima_ads_0".equals(tag)) {
            return new GoogleImaAdsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for google_ima_ads is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDIAPLAYER: {
          if ("layout/media_player_0".equals(tag)) {
            return new MediaPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_player is invalid. Received: " + tag);
        }
        case  LAYOUT_TABBARCONTAINER: {
          if ("layout/tabbar_container_0".equals(tag)) {
            return new TabbarContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tabbar_container is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the layout id is not in the table, because every known local
    // number either returns inside its case or throws.
    return null;
  }

  /**
   * This is the overload for a layout whose root inflates to several views. It returns null for a
   * null or empty array and for an unknown layout id. For a known id it throws when the first view
   * has no tag and otherwise returns null, because no case here builds a binding from a view
   * array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard comes before the views[0] read below. Without it, an empty array would throw
    // ArrayIndexOutOfBoundsException and a null array would throw NullPointerException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Turns a root tag back into its R.layout id through InnerLayoutIdLookup, and returns 0 when the
   * tag is null or unknown. Example: both "layout/fragment_episodes_0" and
   * "layout-land/fragment_episodes_0" give R.layout.fragment_episodes, while "layout/unknown_0"
   * gives 0. Reading sKeys here also triggers the holder's static block the first time it runs.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key is turned into 0
    // explicitly.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks the numeric property id up in InnerBrLookup. SparseArray.get returns null for a key not
   * in the table, so ids below 0 or above 19 give null. Example: 14 gives "players" and 0 gives
   * "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call builds a new list holding one new instance of the base-adapters mapper. So callers
   * get a fresh object each time, not a shared one. The list is sized for that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * This holder class is initialized on first access to sKeys, which is what the Java rules for
   * nested static classes require. As a result the name table is built only when
   * convertBrIdToString is first called, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The 20 entries use keys 0 to 19 without gaps, and the initial capacity matches that count.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(20);

    static {
      // Key 0 is paired with the name "_all". The other names are the bindable properties in
      // alphabetical order, numbered from 1.
      sKeys.put(0, "_all");
      sKeys.put(1, "appbarBackgroundBorderColor");
      sKeys.put(2, "appbarBackgroundColor");
      sKeys.put(3, "backButtonBackgroundColor");
      sKeys.put(4, "mainAccentColor");
      sKeys.put(5, "mainAccentColor2");
      sKeys.put(6, "mainBackgroundColor");
      sKeys.put(7, "mainTextColor");
      sKeys.put(8, "menuBarBackgroundColor");
      sKeys.put(9, "menuSettingsBorderColor");
      sKeys.put(10, "playerBackgroundBorderColor");
      sKeys.put(11, "playerBarBackgroundColor");
      sKeys.put(12, "playerBarBorderColor");
      sKeys.put(13, "playerBarTextColor");
      sKeys.put(14, "players");
      sKeys.put(15, "program");
      sKeys.put(16, "progressBarColor");
      sKeys.put(17, "settingsBackgroundColor");
      sKeys.put(18, "splashBackgroundColor");
      sKeys.put(19, "stationName");
    }
  }

  /**
   * This holder is initialized on first access to sKeys, so the tag table is built only when
   * getLayoutId is first called. It holds 39 entries, one more than the 38 layouts, because
   * episodes has two tags. An initial capacity of 39 rounds up to a table of 64 buckets, with a
   * resize threshold of 48 at the default load factor of 0.75, so all 39 puts fit without a
   * rehash.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The keys are tag strings of the form folder/layoutname_0, and the same strings are compared
     * in getDataBinder. A tag changed in one place and not the other would make getLayoutId and
     * getDataBinder disagree.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(39);

    static {
      sKeys.put("layout/activity_main_0", com.renlelix.common.R.layout.activity_main);
      sKeys.put("layout/activity_splash_0", com.renlelix.common.R.layout.activity_splash);
      sKeys.put("layout/activity_tabbar_bottom_custom_0", com.renlelix.common.R.layout.activity_tabbar_bottom_custom);
      sKeys.put("layout/artist_detail_fragment_0", com.renlelix.common.R.layout.artist_detail_fragment);
      sKeys.put("layout/bottom_sheet_layout_fragment_0", com.renlelix.common.R.layout.bottom_sheet_layout_fragment);
      sKeys.put("layout/fragment_about_0", com.renlelix.common.R.layout.fragment_about);
      sKeys.put("layout/fragment_country_0", com.renlelix.common.R.layout.fragment_country);
      sKeys.put("layout/fragment_dob_0", com.renlelix.common.R.layout.fragment_dob);
      sKeys.put("layout/fragment_downloads_0", com.renlelix.common.R.layout.fragment_downloads);
      sKeys.put("layout/fragment_email_0", com.renlelix.common.R.layout.fragment_email);
      sKeys.put("layout/fragment_episodes_0", com.renlelix.common.R.layout.fragment_episodes);
      // Both episodes tags map to the same resource id. This is why the lookup from id to binding
      // in getDataBinder cannot split them, and why it checks the tag instead.
      sKeys.put("layout-land/fragment_episodes_0", com.renlelix.common.R.layout.fragment_episodes);
      sKeys.put("layout/fragment_expanded_media_0", com.renlelix.common.R.layout.fragment_expanded_media);
      sKeys.put("layout/fragment_feeds_0", com.renlelix.common.R.layout.fragment_feeds);
      sKeys.put("layout/fragment_fname_0", com.renlelix.common.R.layout.fragment_fname);
      sKeys.put("layout/fragment_forgot_password_0", com.renlelix.common.R.layout.fragment_forgot_password);
      sKeys.put("layout/fragment_gender_0", com.renlelix.common.R.layout.fragment_gender);
      sKeys.put("layout/fragment_lname_0", com.renlelix.common.R.layout.fragment_lname);
      sKeys.put("layout/fragment_music_0", com.renlelix.common.R.layout.fragment_music);
      sKeys.put("layout/fragment_notifications_0", com.renlelix.common.R.layout.fragment_notifications);
      sKeys.put("layout/fragment_offline_mode_0", com.renlelix.common.R.layout.fragment_offline_mode);
      sKeys.put("layout/fragment_on_air_0", com.renlelix.common.R.layout.fragment_on_air);
      sKeys.put("layout/fragment_on_air_details_0", com.renlelix.common.R.layout.fragment_on_air_details);
      sKeys.put("layout/fragment_password_0", com.renlelix.common.R.layout.fragment_password);
      sKeys.put("layout/fragment_phone_number_0", com.renlelix.common.R.layout.fragment_phone_number);
      sKeys.put("layout/fragment_player_0", com.renlelix.common.R.layout.fragment_player);
      sKeys.put("layout/fragment_podcast_details_0", com.renlelix.common.R.layout.fragment_podcast_details);
      sKeys.put("layout/fragment_podcasts_0", com.renlelix.common.R.layout.fragment_podcasts);
      sKeys.put("layout/fragment_settings_0", com.renlelix.common.R.layout.fragment_settings);
      sKeys.put("layout/fragment_signin_0", com.renlelix.common.R.layout.fragment_signin);
      sKeys.put("layout/fragment_signup_0", com.renlelix.common.R.layout.fragment_signup);
      sKeys.put("layout/fragment_signup_confirmation_0", com.renlelix.common.R.layout.fragment_signup_confirmation);
      sKeys.put("layout/fragment_station_information_0", com.renlelix.common.R.layout.fragment_station_information);
      sKeys.put("layout/fragment_stations_0", com.renlelix.common.R.layout.fragment_stations);
      sKeys.put("layout/fragment_streaming_0", com.renlelix.common.R.layout.fragment_streaming);
      sKeys.put("layout/fragment_zipcode_0", com.renlelix.common.R.layout.fragment_zipcode);
      sKeys.put("layout/google_ima_ads_0", com.renlelix.common.R.layout.google_ima_ads);
      sKeys.put("layout/media_player_0", com.renlelix.common.R.layout.media_player);
      sKeys.put("layout/tabbar_container_0", com.renlelix.common.R.layout.tabbar_container);
    }
  }
}
