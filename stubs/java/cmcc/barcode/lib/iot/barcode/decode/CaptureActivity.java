// 替身：条码扫描界面（cmcc.barcode.lib.iot.barcode.decode.CaptureActivity）。没有相机和解码，只显示一块空白。
package cmcc.barcode.lib.iot.barcode.decode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
	}
}
