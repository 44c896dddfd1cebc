/*
 * A bottom pop-up for changing the avatar. Its pick button dismisses the pop-up and starts the
 * system content chooser for images; the hosting activity must pass its results to
 * onActivityResult. The chosen image is opened twice: once for its size, then decoded at a
 * power-of-two sample size so its longest side is at most 800 pixels. The decoded image is
 * recompressed as JPEG and posted as one multipart part to the user service's upload address.
 * Progress and outcome go to the PictrueListener, which must be set before a result arrives. The
 * context must be an Activity, because the pick button casts it to one.
 */
package cn.mitano.newsdigest.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.data.BaseModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.model.UserEditDataSource;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像选择弹框：从相册选一张图片，上传到服务器（multipart，字段 file），服务器返回图片地址。
 */
public class AvatarPopWindow {

    /**
     * This request code is matched in onActivityResult, so the host must forward its results
     * unchanged.
     */
    public static final int REQUEST_PICK = 3101;
    /**
     * 上传前把图片缩到最长边不超过该值
     */
    private static final int MAX_SIZE = 800;
    /**
     * Marks the start and end of the single part in the request body.
     */
    private static final String BOUNDARY = "----avatar-boundary-3101";

    private Context mContext;
    private PopupWindow popupWindow;
    private PictrueListener pictrueListener;

    public AvatarPopWindow(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_avatar, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set so that touches outside the window dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.avatar_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                ((Activity) mContext).startActivityForResult(intent, REQUEST_PICK);
            }
        });
        view.findViewById(R.id.avatar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPictrueListener(PictrueListener pictrueListener) {
        this.pictrueListener = pictrueListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other requests, cancelled picks and empty results are ignored. Past this check the
        // listener gets showLoading, then either success or fail.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        pictrueListener.showLoading();
        // Decoding and compressing run on the calling thread before the request is queued.
        byte[] image = readImage(data.getData());
        if (image == null) {
            pictrueListener.fail();
            return;
        }
        upload(image);
    }

    /**
     * 读出选中的图片，缩小后压缩成 JPEG
     */
    private byte[] readImage(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, so no pixels are loaded.
            options.inJustDecodeBounds = true;
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Example: a 3000x2000 image gives 3000 at sample 1, 1500 at 2 and 750 at 4. Since 750
            // is not above 800, the sample is 4 and the bitmap decodes at about 750x500.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = mContext.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 90 JPEG. The bitmap is recycled once its bytes have been taken.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bitmap.recycle();
            return out.toByteArray();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void upload(final byte[] image) {
        String url = new UserEditDataSource(mContext).getUrl() + "/users/uploadAvatar";
        VolleyPostRequest<AvatarData> request = new VolleyPostRequest<AvatarData>(url, AvatarData.class,
                new Response.Listener<AvatarData>() {
                    @Override
                    public void onResponse(AvatarData response) {
                        // Success needs both code 0 and a non-null url.
                        if (response.getCode() == 0 && response.getUrl() != null) {
                            pictrueListener.success(response.getUrl());
                        } else {
                            pictrueListener.fail();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pictrueListener.fail();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + BOUNDARY;
            }

            @Override
            public byte[] getBody() {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // One part named file, with filename avatar.jpg. The blank line after the headers
                // separates them from the image bytes, and the tail with two trailing dashes
                // closes the body.
                String head = "--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"avatar.jpg\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n";
                String tail = "\r\n--" + BOUNDARY + "--\r\n";
                // head.length() counts characters. It equals the byte count only because the
                // header text is ASCII.
                body.write(head.getBytes(), 0, head.length());
                body.write(image, 0, image.length);
                body.write(tail.getBytes(), 0, tail.length());
                return body.toByteArray();
            }
        };
        // Not cached, so each pick sends a fresh upload.
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * 上传接口的返回：code 0 时 url 为图片地址
     */
    public static class AvatarData extends BaseModel {
        /**
         * The response listener reads this only together with code 0.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Callbacks for one pick and upload: showLoading first, then success with the returned url, or
     * fail.
     */
    public interface PictrueListener {
        void showLoading();

        void hideLoading();

        void success(String url);

        void fail();
    }
}
