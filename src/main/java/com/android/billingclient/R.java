package com.android.billingclient;

public final class R {
  private R() {}

  public static final class raw {
    private raw() {}

    public static final int com_android_billingclient_heterodyne_info = 2131689472;

    public static final int com_android_billingclient_registration_info = 2131689473;
  }

  public static final class xml {
    private xml() {}

    public static final int com_android_billingclient_phenotype = 2132017152;
  }
}
