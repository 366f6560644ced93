package com.calrania.yongbingsanguo;

public final class R {

  public static final class attr {
  }

  public static final class color {
    public static final int AppBackgroundColor = 0x7f060000;
    public static final int BgColor = 0x7f060006;
    public static final int TextColorBlack = 0x7f060001;
    public static final int TextColorBlue = 0x7f060003;
    public static final int TextColorGray = 0x7f060004;
    public static final int TextColorRed = 0x7f060005;
    public static final int TextColorWhite = 0x7f060002;
  }

  public static final class drawable {
    public static final int bg_exit = 0x7f020000;
    public static final int bg_menu = 0x7f020001;
    public static final int bg_menu1 = 0x7f020002;
    public static final int bottom_btn1 = 0x7f020003;
    public static final int btn = 0x7f020004;
    public static final int btn_c = 0x7f020005;
    public static final int btn_cancel = 0x7f020006;
    public static final int btn_ok = 0x7f020007;
    public static final int dialog_btn_selector = 0x7f020008;
    public static final int ic_launcher = 0x7f020009;
    public static final int icon = 0x7f02000a;
    public static final int info = 0x7f02000b;
    public static final int infoicon = 0x7f02000c;
    public static final int line = 0x7f02000d;
    public static final int line3 = 0x7f02000e;
    public static final int logo = 0x7f02000f;
    public static final int market_bg = 0x7f020010;
    public static final int qianbaihui = 0x7f020011;
    public static final int splash = 0x7f020012;
    public static final int start = 0x7f020013;
    public static final int title_bg = 0x7f020014;
    public static final int title_logo = 0x7f020015;
  }

  public static final class id {
    public static final int AlipayTitle = 0x7f09000a;
    public static final int AlipayTitleIcon = 0x7f09000b;
    public static final int AlipayTitleItemName = 0x7f09000c;
    public static final int ProductListView = 0x7f090010;
    public static final int btn_back = 0x7f090009;
    public static final int btn_cancel = 0x7f09000f;
    public static final int btn_ok = 0x7f09000e;
    public static final int et_price = 0x7f090007;
    public static final int exitGameBackground = 0x7f09000d;
    public static final int img1 = 0x7f090012;
    public static final int pay_anci = 0x7f090001;
    public static final int pay_baocishu = 0x7f090004;
    public static final int pay_baozhangqi = 0x7f090005;
    public static final int pay_jiesuo = 0x7f090002;
    public static final int pay_kaifangjiage = 0x7f090008;
    public static final int pay_piliang = 0x7f090003;
    public static final int pay_shiyong = 0x7f090006;
    public static final int qianbaihui = 0x7f090000;
    public static final int renrenlogin = 0x7f090011;
    public static final int uclogin = 0x7f090013;
  }

  public static final class layout {
    public static final int account_management = 0x7f030000;
    public static final int alipay_title_320_480 = 0x7f030001;
    public static final int main = 0x7f030002;
    public static final int menu_dialog = 0x7f030003;
    public static final int remote_service_binding = 0x7f030004;
    public static final int renrenmain = 0x7f030005;
    public static final int shrew_exit_dialog = 0x7f030006;
    public static final int splash = 0x7f030007;
    public static final int uclymain = 0x7f030008;
    public static final int ucmain = 0x7f030009;
  }

  public static final class raw {
    public static final int errors = 0x7f050000;
  }

  public static final class string {
    public static final int Cancel = 0x7f070010;
    public static final int Ensure = 0x7f07000f;
    public static final int app_name = 0x7f070001;
    public static final int bodyHint = 0x7f070008;
    public static final int charsetHint = 0x7f07000b;
    public static final int check_sign_failed = 0x7f070011;
    public static final int confirm_install = 0x7f07000e;
    public static final int confirm_install_hint = 0x7f07000d;
    public static final int hello = 0x7f070000;
    public static final int main_name = 0x7f070002;
    public static final int notify_urlHint = 0x7f07000a;
    public static final int out_trade_noHint = 0x7f070006;
    public static final int partnerHint = 0x7f070004;
    public static final int remote_call_failed = 0x7f070003;
    public static final int sellerHint = 0x7f070005;
    public static final int signTypeHint = 0x7f07000c;
    public static final int subjectHint = 0x7f070007;
    public static final int total_feeHint = 0x7f070009;
  }

  public static final class style {
    public static final int AlipayBGCanvas320x480 = 0x7f080000;
    public static final int AlipayDealQueryContentText320x480 = 0x7f080007;
    public static final int AlipayEditText320x480 = 0x7f08000f;
    public static final int AlipayInfoText320x480 = 0x7f080013;
    public static final int AlipayInputCanvas320x480 = 0x7f080001;
    public static final int AlipayInputContentText320x480 = 0x7f080006;
    public static final int AlipayInputEditText320x480 = 0x7f08000d;
    public static final int AlipayInputLongNameText320x480 = 0x7f080004;
    public static final int AlipayListInfoCenterText320x480 = 0x7f08000a;
    public static final int AlipayListInfoLineText320x480 = 0x7f08000b;
    public static final int AlipayListInfoMoneyText320x480 = 0x7f080009;
    public static final int AlipayLoginPasswordInputEditText320x480 = 0x7f08000e;
    public static final int AlipayMoneyInputEditText320x480 = 0x7f080010;
    public static final int AlipayMoneyUnit320x480 = 0x7f08000c;
    public static final int AlipayNormalButtonStyle320x480 = 0x7f080011;
    public static final int AlipayNormalText320x480 = 0x7f080008;
    public static final int AlipayRadioButtonStyle320x480 = 0x7f080012;
    public static final int Bottom_Btn = 0x7f080014;
    public static final int InfoText320x480 = 0x7f080003;
    public static final int InputLongNameBeforeEditText320x480 = 0x7f080005;
    public static final int InputLongNameTextBeforeEdit320x480 = 0x7f080002;
    public static final int qianbaihui = 0x7f080015;
  }

  public static final class xml {
    public static final int phonegap = 0x7f040000;
    public static final int plugins = 0x7f040001;
  }
}
