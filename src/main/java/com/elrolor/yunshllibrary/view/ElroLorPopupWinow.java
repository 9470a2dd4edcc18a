/*
 * PopupWindow subclass with no behaviour of its own.
 */
package com.elrolor.yunshllibrary.view;

import android.widget.PopupWindow;

public class ElroLorPopupWinow extends PopupWindow {
}
