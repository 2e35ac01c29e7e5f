// Stand-in for QMUI arch's QMUIActivity (com.qmuiteam:arch, not served): a plain AppCompatActivity.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
