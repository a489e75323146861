/*
 * Lets the user pick two images from any content provider, copies each into a local folder, and
 * uploads both for the order passed in the intent. Picking goes through startActivityForResult
 * with one request code per image. onActivityResult copies the picked stream to a file, shows it
 * as a preview and stores it in the matching field. upload() requires both fields to be set. A
 * progress dialog covers the request and is dismissed in both callback paths. On success, the
 * order's type is set to 1 and the order object is posted on EventBus before the screen closes.
 */
package com.welnovik.ui.me.myinsurance;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.model.Vehicleordertable2;
import com.welnovik.ui.BaseNormalActivity;
import com.welnovik.util.DialogUtil;
import com.welnovik.util.UploadInsuranceCertificatePicImageUtils;
import com.welnovik.widget.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Uploads the insured's ID-card picture and the vehicle-licence picture of a policy; on success the
 * order is posted on EventBus so the policy list shows the certificates as received.
 */
public class UploadInsuranceCertificatePic extends BaseNormalActivity {
    /**
     * Request codes that tell onActivityResult which slot a picked image fills.
     */
    private static final int PICK_IDCARD = 1;
    private static final int PICK_LICENSE = 2;
    private Vehicleordertable2 order;
    /**
     * Stay null until a copy succeeds; upload() refuses to send while either is null.
     */
    private File idcardFile;
    private File licenseFile;

    /**
     * Callers must pass a non-null order, because onCreate reads it back and its id names the
     * image files and the upload.
     */
    public static void startActivity(FragmentActivity activity, Vehicleordertable2 order) {
        Intent intent = new Intent(activity, UploadInsuranceCertificatePic.class);
        intent.putExtra("vehicleOrderTable", order);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_certificate);
        order = (Vehicleordertable2) getIntent().getSerializableExtra("vehicleOrderTable");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("上传证照", R.drawable.arrow_left, -1, "", "上传");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                upload();
            }
        });
        pickOnClick(R.id.iv_idcard, PICK_IDCARD);
        pickOnClick(R.id.iv_license, PICK_LICENSE);
    }

    private void pickOnClick(int id, final int requestCode) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves both the preview and the stored file field
        // untouched.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Any request code other than PICK_IDCARD is treated as the licence pick.
        boolean idcard = requestCode == PICK_IDCARD;
        // The name is fixed per slot and order, e.g. idcard_42.jpg for order 42, so picking the
        // same slot again writes to the same file name.
        File copy = new File(UploadInsuranceCertificatePicImageUtils.getImageFolderPath(this),
                (idcard ? "idcard_" : "license_") + order.getId() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 8192 bytes is written with its real length n.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // On a read or write error, the slot field is not updated and the preview is left as
            // it was.
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ((ImageView) findViewById(idcard ? R.id.iv_idcard : R.id.iv_license))
                .setImageBitmap(BitmapFactory.decodeFile(copy.getAbsolutePath()));
        // The field is set only after the copy and the preview, so upload() sees a file only once
        // its copy has finished.
        if (idcard) {
            idcardFile = copy;
        } else {
            licenseFile = copy;
        }
    }

    private void upload() {
        // Both pictures are required, and the dialog is not shown until this check passes, so this
        // early return leaves no dialog to dismiss.
        if (idcardFile == null || licenseFile == null) {
            Toast.makeText(this, "请选择身份证和行驶证照片", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.getInstance(this).showDialog(this, "正在上传...");
        UserRetrofitUtil.uploadCertificate(this, order.getId(), idcardFile, licenseFile, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                DialogUtil.getInstance(UploadInsuranceCertificatePic.this).dismissDialog();
                Toast.makeText(UploadInsuranceCertificatePic.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(NetWorkResultBean<Object> result, Response response) {
                DialogUtil.getInstance(UploadInsuranceCertificatePic.this).dismissDialog();
                if (result != null && result.getStatus() == 200) {
                    Toast.makeText(UploadInsuranceCertificatePic.this, "上传成功", Toast.LENGTH_SHORT).show();
                    // Type 1 is set on this screen's order object before it is posted, so
                    // subscribers receive that same object with the new type.
                    order.setType(1);
                    EventBus.getDefault().post(order);
                    finish();
                } else {
                    Toast.makeText(UploadInsuranceCertificatePic.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
