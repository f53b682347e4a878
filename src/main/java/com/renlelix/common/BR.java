/*
 * The ids are static final ints, so Java copies their values into each class that uses them; a
 * changed number needs every user rebuilt.
 */
package com.renlelix.common;

/**
 * Ids of the bindable variables of this module's layouts. They must agree with
 * DataBinderMapperImpl.InnerBrLookup: 0 is "_all", the rest follow in name order.
 */
public class BR {
  /**
   * Notifying with 0 refreshes every bound variable of a binding at once.
   */
  public static final int _all = 0;

  public static final int appbarBackgroundBorderColor = 1;

  public static final int appbarBackgroundColor = 2;

  public static final int backButtonBackgroundColor = 3;

  public static final int mainAccentColor = 4;

  /**
   * Name order puts mainAccentColor2 right after mainAccentColor, which gives it 5.
   */
  public static final int mainAccentColor2 = 5;

  public static final int mainBackgroundColor = 6;

  public static final int mainTextColor = 7;

  public static final int menuBarBackgroundColor = 8;

  public static final int menuSettingsBorderColor = 9;

  public static final int playerBackgroundBorderColor = 10;

  public static final int playerBarBackgroundColor = 11;

  public static final int playerBarBorderColor = 12;

  public static final int playerBarTextColor = 13;

  public static final int players = 14;

  public static final int program = 15;

  public static final int progressBarColor = 16;

  public static final int settingsBackgroundColor = 17;

  public static final int splashBackgroundColor = 18;

  /**
   * The highest id, 19, because stationName sorts last.
   */
  public static final int stationName = 19;
}
