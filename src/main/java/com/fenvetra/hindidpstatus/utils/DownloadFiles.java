/*
 * Downloads a file into the HindiDPStatus folder on external storage, or reuses a copy already
 * saved there, then hands it to a chosen app or just confirms the save. executeDownloadTask starts
 * the inner AsyncTask, whose onPreExecute and onProgressUpdate drive the caller's progress layout,
 * bar and text through setDownloading and setProgressValue. The background step records the saved
 * file in the shared path field and asks the media scanner to index it. onPostExecute then hides
 * the progress view and dispatches on the requested app id to one of the share methods. The
 * downloading flag, set in onPreExecute and cleared in onPostExecute, makes start requests that
 * arrive while a task is running do nothing.
 */
package com.fenvetra.hindidpstatus.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import com.fenvetra.hindidpstatus.MyApplication;
import com.fenvetra.hindidpstatus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFiles {
	Context context;
	/**
	 * Guards executeDownloadTask; it is changed only through setDownloading, so it stays in step
	 * with the visibility of the progress layout.
	 */
	private Boolean downloading = false; 
	RelativeLayout relative_layout_progress_fragement_video;
	int id;
	/**
	 * The background task sets this to the saved file's path; it stays null when the download
	 * fails. onPostExecute shares it in preference to local.
	 */
	String path;
	/**
	 * Fallback file that onPostExecute shares when path is null; if both are null, a failure toast
	 * is shown instead.
	 */
	String local;
	private String type;
	/**
	 * Appended after a newline to the configured share string in the text of every share intent.
	 */
	String catshare="";
	/**
	 * App ids matched against the app argument in onPostExecute. Each id except SHARE_ID and
	 * DOWNLOAD_ID is also the package the share intent is limited to; those two open a chooser or
	 * only show a toast.
	 */
	private static final String FACEBOOK_ID = "com.facebook.katana";
	private static final String TWITTER_ID = "com.twitter.android";
	private static final String INSTAGRAM_ID = "com.instagram.android";
	private static final String SHARE_ID = "com.android.all";
    private static final String WHATSAPP_ID = "com.whatsapp";
	private static final String SNAPSHAT_ID = "in.mohalla.sharechat";
	private static final String HIKE_ID = "com.bsb.hike";
	private static final String MESSENGER_ID = "com.facebook.orca";
	private static final String DOWNLOAD_ID = "com.android.download";
	private TextView text_view_progress_fragement_video;
	private ProgressBar progress_bar_fragement_video;

	/**
	 * The three views must be non-null, because setDownloading and setProgressValue use them
	 * without checks.
	 */
	public DownloadFiles(final Context context, int id, String path, String local, String type,
						 RelativeLayout relative_layout_progress_fragement_video,
						 TextView text_view_progress_fragement_video,
						 ProgressBar progress_bar_fragement_video,String catshare) {
		this.context = context; this.id = id;
		this.type = type; this.relative_layout_progress_fragement_video =
				relative_layout_progress_fragement_video;
		this.text_view_progress_fragement_video = text_view_progress_fragement_video;
		this.progress_bar_fragement_video = progress_bar_fragement_video;
		this.catshare=catshare;
	}

	/**
	 * A call while the downloading flag is true starts nothing and gives no feedback. Because
	 * onPreExecute sets the flag as soon as the task is executed, a second tap does nothing until
	 * the first task finishes.
	 */
	public void executeDownloadTask(String progressURL, String filename, String ext, String app) {
		if(!downloading) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The thread pool lets this task run beside other AsyncTasks instead of waiting in
				// the serial queue. Arguments are read back by index and cast in doInBackground:
				// URL, file name, extension, position 0, app id. A changed order or type throws
				// there and is swallowed as a failed download.
				new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						progressURL, filename, ext, 0, app);
			} else {
				new DownloadFileFromURL().execute(progressURL, filename, ext, 0, app);
			}
		}
	}
	
	/**
	 * true shows the progress layout and false removes it with GONE, so it takes no space.
	 */
	public void setDownloading(Boolean value)
	{
		
		if (value) {
			relative_layout_progress_fragement_video
							.setVisibility(View.VISIBLE);
		} else {
			relative_layout_progress_fragement_video
					.setVisibility(View.GONE);
		}
		downloading = value;
	}
	
	/**
	 * Example: progress 42 sets the bar to 42 and the text to the downloading string followed by "
	 * 42 %".
	 */
	public void setProgressValue(int progress)
	{
		progress_bar_fragement_video.setProgress(progress);
		text_view_progress_fragement_video.setText(context.getResources().getString(R.string.downloading)+" "+progress+" %");
	}
	
	class DownloadFileFromURL extends AsyncTask<Object, String, String> {
		/**
		 * The computed percentage is never negative, so -100 makes the first update always pass
		 * the check in onProgressUpdate.
		 */
		private String old = "-100";
		private int position;
		private boolean runing = true;
		private String share_app;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setDownloading(true);
			Log.e("prepost", "ok");
		}
		/**
		 * A plain file with the same name returns false, as does a missing one.
		 */
		public boolean dir_exists(String dir_path) {
			boolean ret = false;
			File dir = new File(dir_path);
			if (dir.exists() && dir.isDirectory())
				ret = true;
			return ret;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			runing = false;
		}

		/**
		 * Always returns null; success is reported only by setting path. Any exception, such as a
		 * bad URL, a network or storage error, or a cast failure, is swallowed and leaves path
		 * null, which onPostExecute treats as a failed download.
		 */
		@Override
		protected String doInBackground(Object... params) {

			try {

				URL url = new URL((String) params[0]);
				String name = (String) params[1];

				String ext = (String) params[2];
				position = (int) params[3];
				share_app = (String) params[4];
				Log.e("v", (String) params[0]);
				// Target file is root + name with every "/" turned into "_" + "_" + id + ext. For
				// example, name "love/quote", id 7 and ext ".jpg" give
				// HindiDPStatus/love_quote_7.jpg, so the same item is found again on the next
				// call.
				String root = Environment.getExternalStorageDirectory().toString() + "/HindiDPStatus/";

				// An existing file is not fetched again; it is only rescanned and its path is
				// reported.
				if (new File(root + name.toString().replace("/", "_") + "_"
						+ id + ext).exists()) {
					MediaScannerConnection
							.scanFile(
									context.getApplicationContext(),
									new String[] { root
											+ name.toString()
													.replace("/", "_") + "_"
											+ id + ext },
									null,
									new MediaScannerConnection.OnScanCompletedListener() {
										public void onScanCompleted(
												String path, Uri uri) {

										}
									});
					// From KitKat on, a single-file scan broadcast is sent; older versions get a
					// media-mounted broadcast for the whole storage root.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						File f = new File(root + name.toString().replace("/", "_") + "_" + id
								+ ext);
						Uri contentUri = Uri.fromFile(f);
						mediaScanIntent.setData(contentUri);
						context.sendBroadcast(mediaScanIntent);
					} else {
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://"
										+ Environment
												.getExternalStorageDirectory()));
						context.sendBroadcast(intent);
					}
					path = root + name.toString().replace("/", "_")
							+ "_" + id + ext;

				} else {

					URLConnection conection = url.openConnection();
					// Asking for an unencoded body makes the content length match the number of
					// bytes read, which the percentage relies on; getContentLength returns -1 when
					// the server gives no length.
					conection.setRequestProperty("Accept-Encoding", "identity");
					conection.connect();
					// this will be useful so that you can show a tipical 0-100%
					// progress bar
					int lenghtOfFile = conection.getContentLength();
					Log.e("lenghtOfFile",""+lenghtOfFile);
					// download the file
					InputStream input = new BufferedInputStream(url.openStream(), 8192);
					// mkdirs also creates missing parent folders; the later mkdir only matters if
					// mkdirs did not create the folder.
					if (!dir_exists(root)) {
						File wallpaperDirectory = new File(root);
						if(wallpaperDirectory.mkdirs())
						{
							Log.e("dir","is created 1");
						}
						wallpaperDirectory.mkdir();
					}
					// Checked again so an existing file is never overwritten. The bytes go to a
					// ".part" file that takes the name only when it is whole, so a download that
					// breaks off is fetched again next time instead of being taken for the file.
					if(!new File(root + name.toString().replace("/", "_") + "_" + id + ext).exists()) {
						OutputStream output = new FileOutputStream(root + name.toString().replace("/", "_") + "_" + id +
								ext + ".part");
						byte data[] = new byte[1024];

						long total = 0;
						int count;

						while ((count = input.read(data)) != -1) {
							// Example: with a length of 2048, two 1024-byte reads publish "50" and
							// then "100".
							total += count;
							// publishing the progress.... (none when the length is unknown, -1, or 0)
							if (lenghtOfFile > 0)
								publishProgress("" + (int) ((total * 100) / lenghtOfFile));
							output.write(data, 0, count);
						}

						output.flush();
						output.close();
						input.close();
						// The rename's boolean result is not checked, so if it fails, the path
						// reported below points at a file that does not exist yet.
						new File(root + name.toString().replace("/", "_") + "_" + id + ext + ".part")
								.renameTo(new File(root + name.toString().replace("/", "_") + "_" + id + ext));
					}
					// The scan and broadcast repeat those of the existing-file branch, so the new
					// file shows up in media apps.
					MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]
									{root+name.toString().replace("/","_")+"_"+id+ext}, null,
							new MediaScannerConnection.
									OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {

								}
							});
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						File f = new File(root + name.toString().replace("/", "_") + "_" + id
								+ ext);
						Uri contentUri = Uri.fromFile(f);
						mediaScanIntent.setData(contentUri);
						context.sendBroadcast(mediaScanIntent);
					} else {
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://"
										+ Environment
										.getExternalStorageDirectory()));
						context.sendBroadcast(intent);
					}
					path = root + name.toString().replace("/", "_")
							+ "_" + id + ext;
				}
			} catch (Exception e) {
			}

			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			try {
				// Repeated percentages are skipped, because many 1024-byte reads can round to the
				// same value.
				if (!progress[0].equals(old)) {
					old = progress[0];
					setDownloading(true);
					// Non-numeric input makes parseInt throw, and the catch below ignores that
					// update.
					setProgressValue(Integer.parseInt(progress[0]));
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Runs on the UI thread after doInBackground, even after a failure, so the progress
			// view is always hidden and a new download can start.
			setDownloading(false);
			if(path!=null) {
				// An app id matching no case only hides the progress view.
				switch (share_app) {
					case WHATSAPP_ID:
						shareWhatsapp(path);
						break;
					case FACEBOOK_ID:
						shareFacebook(path);
						break;
					case MESSENGER_ID:
						shareMessenger(path);
						break;
					case INSTAGRAM_ID:
						shareInstagram(path);
						break;
					case SHARE_ID:
						share(path);
						break;
					case TWITTER_ID:
						shareTwitter(path);
						break;
					case SNAPSHAT_ID:
						shareSnapshat(path);
						break;
					case HIKE_ID:
						shareHike(path);
						break;
					case DOWNLOAD_ID:
						// The file is already saved at this point, so the download choice only
						// shows a success toast.
						download();
						break;
				}
			}else{
				if(local!=null){
					switch (share_app) {
						case WHATSAPP_ID:
							shareWhatsapp(local);
							break;
						case FACEBOOK_ID:
							shareFacebook(local);
							break;
						case MESSENGER_ID:
							shareMessenger(local);
							break;
						case INSTAGRAM_ID:
							shareInstagram(local);
							break;
						case SHARE_ID:
							share(local);
							break;
						case TWITTER_ID:
							shareTwitter(local);
							break;
						case SNAPSHAT_ID:
							shareSnapshat(local);
							break;
						case HIKE_ID:
							shareHike(local);
							break;
						case DOWNLOAD_ID:
							download();
							break;
					}
				}else{
					try {
						Toasty.error(MyApplication.getInstance(), context.getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT, true).show();
					}catch (Exception ex){}
				}

			}
		}

		private void download() {
			Toasty.success(context.getApplicationContext(), context.getResources().getString(R.string.images_downloaded), Toast.LENGTH_SHORT, true).show();
		}

		/**
		 * Every share method builds the same ACTION_SEND intent: the configured share string plus
		 * catshare as text, the file's content URI as stream, and the constructor's MIME type.
		 */
		public void shareWhatsapp(String path) {
			Uri uri=null;
			try {
				// The authority must match a FileProvider declared for this app. Here a mapping
				// failure is only printed and the intent is still sent, with a null stream.
				uri = FileProvider.getUriForFile(context,
						"com.fenvetra.hindidpstatus", new File(path));
			}catch (Exception ex)
			{
				ex.printStackTrace();
			}
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setPackage("com.whatsapp");
			i.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+catshare);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType(type);
			// Without this flag, the receiving app could not open the content URI.
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				// Thrown when no installed activity accepts the intent for this package, which is
				// reported as the app not being installed.
				context.startActivity(i);
			}catch (ActivityNotFoundException e)
			{
				Toasty.error(context.getApplicationContext(), context.getResources().getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT, true).show();
			}
		}

		/**
		 * Same steps as shareWhatsapp with its own package and message, but getUriForFile is not
		 * wrapped, so a mapping failure escapes onPostExecute.
		 */
		public void shareFacebook(String path)
		{

			Uri uri = FileProvider.getUriForFile(context,
					"com.fenvetra.hindidpstatus", new File(path));

			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setPackage("com.facebook.katana");
			i.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+catshare);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType(type);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				context.startActivity(i);
			}catch (ActivityNotFoundException e)
			{
				Toasty.error(context.getApplicationContext(), context.getResources().getString(R.string.facebook_not_installed), Toast.LENGTH_SHORT, true).show();
			}
		}

		public void shareMessenger(String path)
		{

			Uri uri = FileProvider.getUriForFile(context,
					"com.fenvetra.hindidpstatus", new File(path));

			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setPackage("com.facebook.orca");
			i.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+catshare);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType(type);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				context.startActivity(i);
			}catch (ActivityNotFoundException e)
			{
				Toasty.error(context.getApplicationContext(), context.getResources().getString(R.string.messenger_not_installed), Toast.LENGTH_SHORT, true).show();
			}
		}

		public void shareSnapshat(String path)
		{

			Uri uri = FileProvider.getUriForFile(context,
					"com.fenvetra.hindidpstatus", new File(path));

			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setPackage("in.mohalla.sharechat");
			i.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+catshare);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType(type);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				context.startActivity(i);
			}catch (ActivityNotFoundException e)
			{
				Toasty.error(context.getApplicationContext(), context.getResources().getString(R.string.snapchat_not_installed), Toast.LENGTH_SHORT, true).show();
			}
		}

		public void shareHike(String path)
		{

			Uri uri = FileProvider.getUriForFile(context,
					"com.fenvetra.hindidpstatus", new File(path));

			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setPackage("com.bsb.hike");
			i.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+catshare);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType(type);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				context.startActivity(i);
			}catch (ActivityNotFoundException e)
			{
				Toasty.error(context.getApplicationContext(), context.getResources().getString(R.string.hike_not_installed), Toast.LENGTH_SHORT, true).show();
			}
		}

		public void shareInstagram(String path)
		{

			Uri uri = FileProvider.getUriForFile(context,
					"com.fenvetra.hindidpstatus", new File(path));

			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setPackage("com.instagram.android");
			i.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+catshare);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType(type);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				context.startActivity(i);
			}catch (ActivityNotFoundException e)
			{
				Toasty.error(context.getApplicationContext(), context.getResources().getString(R.string.instagram_not_installed), Toast.LENGTH_SHORT, true).show();
			}
		}

		public void shareTwitter(String path)
		{

			Uri uri = FileProvider.getUriForFile(context,
					"com.fenvetra.hindidpstatus", new File(path));

			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setPackage("com.twitter.android");
			i.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+catshare);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType(type);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				context.startActivity(i);
			}catch (ActivityNotFoundException e)
			{
				Toasty.error(context.getApplicationContext(), context.getResources().getString(R.string.twitter_not_installed), Toast.LENGTH_SHORT, true).show();
			}
		}

		/**
		 * No package is set, so any app that accepts the MIME type can be picked from the system
		 * chooser.
		 */
		public void share(String path)
		{

			Uri uri = FileProvider.getUriForFile(context,
					"com.fenvetra.hindidpstatus", new File(path));
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(context).getSharestring()+"\n"+catshare);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType(type);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				// The chooser title is the share message followed by the app name.
				context.startActivity(Intent.createChooser(i, context.getResources().getString(R.string.sharemessage)+" "+context.getResources().getString(R.string.app_name)));
			}catch (ActivityNotFoundException e)
			{
				Toasty.error(context.getApplicationContext(), context.getResources().getString(R.string.app_not_installed), Toast.LENGTH_SHORT, true).show();
			}
		}
	}
}
