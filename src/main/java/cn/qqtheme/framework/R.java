package cn.qqtheme.framework;

public final class R {
  public static final class drawable {
    public static final int color_picker_cursor_bottom = 2130837659;
    public static final int color_picker_cursor_top = 2130837660;
    public static final int file_picker_file = 2130837767;
    public static final int file_picker_folder = 2130837768;
    public static final int file_picker_home = 2130837769;
    public static final int file_picker_updir = 2130837770;
  }

  public static final class style {
    public static final int Animation_Popup = 2131296385;
  }
}
