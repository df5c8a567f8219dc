package com.cyrivik.softphone;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background = 2131034207;

    private color() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;
    public static int ic_launcher_foreground = 2131558401;
    public static int ic_launcher_round = 2131558402;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689500;
    public static int incoming_call = 2131689526;
    public static int mic_permission_needed = 2131689566;
    public static int unknown_number = 2131689641;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131755019;
    public static int SplashTheme = 2131755412;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config = 2131886080;

    private xml() {}
  }
}
