/*
 * Builds and posts a status-bar notification for a friend, stranger or notice message, using a
 * custom RemoteViews layout that shows a sender name, a reason line and an avatar. notify fills
 * the layout and starts an asynchronous avatar load through the shared ImageLoader. It then picks
 * a target activity from gototype, wraps it in a PendingIntent and posts the notification under
 * the messagetype id. The image callback can later post the same Notification object again under
 * that id, which updates the icon in place. clearNotify and clearNotifyAll cancel postings by
 * those same ids.
 */
package com.cylalix.phtour.friends;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.wicity.core.cache.disc.DiskLruCache;
import com.cylalix.wicity.core.cache.loader.DiskLoader;
import com.cylalix.wicity.core.cache.loader.LoaderRequest;
import com.cylalix.wicity.core.cache.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

public class Notifier {

    private static final int CUSTOM_VIEW_ID = 0x01;
    /**
     * Universal Image Loader singleton, so its configuration comes from wherever the app sets it
     * up.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private NotificationManager notificationManager;

    public Notifier(Context context) {
        this.context = context;

        // Looked up once per Notifier; the clear methods still null-check it before use.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * messagetype is both the notification id and the PendingIntent request code, so a new message
     * of the same type replaces the earlier one rather than stacking. gototype -2 or -1 opens a
     * list screen; any other value opens a detail screen.
     */
    public void notify(final String friendname, final String resontitle, final String icon, final String friendphone, final int messagetype, final int gototype) {
        final Notification notification = new Notification();

        notification.icon = R.drawable.ic_launcher_icon;
        // Light and sound are combined with |= because defaults is a bit mask; auto-cancel removes
        // the notification once it is tapped.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();

        notification.tickerText = resontitle; // 状态栏内容

        // An empty friendname falls back to the phone, so the title is never blank when a phone is
        // given; a null friendname would throw here.
        String name = friendname;
        if (friendname.equals("")) {
            name = friendphone;
        }

        // 设置notification内容和相应的自定义内容布局样式
        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.message_notification);
        rv.setTextViewText(R.id.friend_name, name);
        rv.setTextViewText(R.id.friend_reson, resontitle);

        // The fixed account string literal gets the bundled launcher icon instead of a remote
        // avatar.
        if (friendphone.equals("黑龙江旅游微公告")) {
            rv.setImageViewResource(R.id.friend_icon, R.drawable.ic_launcher);
        } else {
            try {
                // loadImage returns at once and runs the callback later, usually after the final
                // notify below has already posted. The callback edits the captured rv and
                // Notification objects.
                imageLoader.loadImage(icon, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap only sets the fallback resource on rv, without reposting;
                        // a real bitmap is set and the same notification is posted again under
                        // messagetype.
                        if (loadedImage == null) {
                            rv.setImageViewResource(R.id.friend_icon, R.drawable.ic_launcher);
                        } else {
                            rv.setImageViewBitmap(R.id.friend_icon, loadedImage);
                            notificationManager.notify(messagetype, notification);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } catch (Exception e) {
                rv.setImageViewResource(R.id.friend_icon, R.drawable.ic_launcher);
                e.printStackTrace();
            }
        }
        // contentView holds the same rv instance the callback edits, so a later repost carries the
        // loaded avatar.
        notification.contentView = rv;

        // 点击notification启动
        Intent intent = new Intent();
        // -2 opens the list as "newfriend" and -1 opens it as "strangernews"; no bean is attached
        // on this path.
        if (gototype == -2 || gototype == -1) {
            intent.setClass(context, FriendNewListActivity.class);
            if (gototype == -2) {
                intent.putExtra("LIST_TYPE", "newfriend");
            } else {
                intent.putExtra("LIST_TYPE", "strangernews");
            }
        } else {
            intent.setClass(context, FriendsDetailActivity.class);

            // Bean handed to the detail screen. messagetype 0 maps to friendtype 0 and 1 maps to
            // friendtype 2; any other value leaves the bean's own default.
            MyFriendsBean bean = new MyFriendsBean();
            bean.setIsFriend(1);
            bean.setName(name);
            bean.setPhone(friendphone);

            if (messagetype == 0) {//好友
                bean.setFriendtype(0);
            } else if (messagetype == 1) {//陌生人
                bean.setFriendtype(2);
            }
            // gototype 7 overwrites name, phone and signature with the fixed notice account values
            // and tags the origin as "NoticePage"; every other detail case is tagged "ListPage".
            if (gototype == 7) {
                bean.setIsFriend(1);
                bean.setFriendtype(2);
                bean.setName("黑龙江旅游微公告");
                bean.setPhone("黑龙江旅游微公告");
                bean.setSignaTure("实时传递黑龙江旅游、旅游新动态！");
                intent.putExtra("INTER_FROM", "NoticePage");
            } else {
                intent.putExtra("INTER_FROM", "ListPage");
            }
            intent.putExtra("FriendBean", bean);
        }
        // setFlags replaces all flags, so it must come before addFlags; swapping the two calls
        // would drop EXCLUDE_FROM_RECENTS.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_UPDATE_CURRENT, a matching pending intent under the same request code gets its
        // extras replaced, so a tap opens the newest message's data.
        PendingIntent contentIntent = PendingIntent.getActivity(context, messagetype, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;

        // 发出通知
        notificationManager.notify(messagetype, notification);
    }

    /**
     * Returns null when the disk cache has no snapshot for the url. Otherwise it decodes the
     * cached stream, and the finally block closes the stream even if decoding throws.
     */
    private Bitmap getFromDisk(String url, DiskLoader mDiskLoader) throws IOException {
        Bitmap bitmap = null;
        LoaderRequest request = new LoaderRequest(url);
        DiskLruCache.Snapshot snapshot = mDiskLoader.getSnapshot(request);
        if (snapshot == null) {
            return bitmap;
        }
        DiskLoader.DiskInputSupplier input = new DiskLoader.DiskInputSupplier(request, snapshot);
        InputStream is = input.getInput();
        try {
            bitmap = BitmapUtils.decodeStream(is);
        } finally {
            is.close();
        }
        return bitmap;
    }

    /**
     * Cancels every notification this app has posted, not just those created through notify.
     */
    public void clearNotifyAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * id 0 is the friend slot. It is cancelled only when phone equals the last friend phone saved
     * under NOTICE_FRIENDPHONE; for example, saved "A" and phone "B" leaves it showing. Any other
     * id is cancelled unconditionally. A null phone throws in the id 0 branch.
     */
    public void clearNotify(int id, String phone) {
        if (notificationManager != null) {
            if (id == 0) {    //好友
                String lastfriendphone = PreferenceUtils.getInstance().getSettingStr(FriendsMessageService.NOTICE_FRIENDPHONE, "");
                if (phone.equals(lastfriendphone)) {
                    notificationManager.cancel(id);
                }
            } else {            //陌生人，公告等
                notificationManager.cancel(id);
            }
        }
    }
}
