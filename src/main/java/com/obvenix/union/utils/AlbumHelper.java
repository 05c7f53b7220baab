/*
 * Collects local photo paths and decodes them into JPEG bytes kept in memory by path.
 * GetPhotoCount builds the path list on a worker thread from the media store plus two app folders
 * and reports its size. GetAlbumPhotos then runs this object as an AsyncTask that decodes each
 * listed photo into the thumbnail map, firing the per-photo listener and then the finish listener.
 * DecodePhoto decodes one photo on its own thread into the detail map, and callers read and
 * release bytes by path through the Get and Release methods.
 */
package com.obvenix.union.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.obvenix.union.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumHelper extends AsyncTask<Integer, Void, Void> {

	/**
	 * One shared instance, and an AsyncTask can execute only once, so a second GetAlbumPhotos
	 * needs CancleTask first so that GetInstance builds a fresh object.
	 */
	private static AlbumHelper instance = null;

	public static AlbumHelper GetInstance() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}
	
	/**
	 * Decodes the list built by GetPhotoCount, so that call's count listener should have fired
	 * first; until GetPhotoCount has run, photoPaths is null.
	 */
	public static AlbumHelper GetAlbumPhotos(Context context,int maxWidth,int maxHeight,OnDecodePhotoBytesListener decodeListener,
			OnDecodeErrorListener errorListener,OnDecodeFinishListener finishListener){
		instance = GetInstance();
		instance.init(context);
		instance.SetOnDecodePhotoBytesListener(decodeListener);
		instance.SetOnDecodeErrorListener(errorListener);
		instance.SetOnDecodeFinishListener(finishListener);
		// No size limit for these photos: the third task parameter is the JPEG size in KB.
		instance.execute(maxWidth,maxHeight,Integer.MAX_VALUE / 1024);
		return instance;
	}

	private AlbumHelper() {

	}
	
	/**
	 * Checked between photos by the decode loop; CancleTask clears it so the loop ends after the
	 * current photo, and onPostExecute still fires the finish listener.
	 */
	private Boolean run = true;
	public void CancleTask(){
		run = false;
		instance = null;
	}

	private Context context;
	private ContentResolver cr;
	private List<String> photoPaths;
	private Map<String, byte[]> thumDatas;
	private Map<String, byte[]> detailDatas;
	public static String appPhotoDir;
	public static String appSavePhotoDir;
	private OnGetPhotoCountListener getPhotoCountListener;
	private OnDecodePhotoBytesListener decodeListener;
	private OnDecodeErrorListener errorListener;
	private OnDecodeFinishListener finishListener;

	public interface OnGetPhotoCountListener {
		public void GetPhotoCount(int count);
	}

	public interface OnDecodePhotoBytesListener {
		public void onDecodePhotoByte(String path, int width, int height);
	}

	public interface OnDecodeErrorListener {
		public void OnDecodeError(String error);
	}
	
	public interface OnDecodeFinishListener{
		public void OnDecodeFinish();
	}

	/**
	 * Only the first context is kept, and GetPhotoCount queries through its resolver; the detail
	 * map is replaced on every call, dropping bytes from earlier DecodePhoto runs.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
			cr = this.context.getContentResolver();
		}
		detailDatas = Collections.synchronizedMap(new HashMap<String, byte[]>());
	}
	
	Void DecodeAlbumPhoto(Integer... params){
		// Each run starts with an empty thumbnail map, so bytes from a previous run are gone;
		// before the first run the map is null and the thumbnail accessors do nothing.
		thumDatas = Collections.synchronizedMap(new HashMap<String, byte[]>());
		
		for(int i = 0;i < photoPaths.size() && run;i++){
			String path = photoPaths.get(i);
			try{
				// params are max width, max height and max JPEG size in KB, passed straight to
				// BitmapUtil. The listener gets the original dimensions and reads the bytes with
				// GetThumByte; a failing photo goes to the error listener and the loop moves on to
				// the next one.
				BitmapData bitmapData = BitmapUtil.GetBitmapByte(path,params[0], params[1], params[2]);
				thumDatas.put(path, bitmapData.data);
				if(decodeListener != null){
					decodeListener.onDecodePhotoByte(bitmapData.path, bitmapData.width, bitmapData.height);
				}
			}catch(Exception ex){
				Log.e(Config.LOG_TAG, ex.getMessage());
				if(errorListener != null){
					errorListener.OnDecodeError(ex.getMessage());
				}
			}
		}
		
		return null;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		// Runs on the AsyncTask worker thread, so the per-photo listeners are called off the main
		// thread, while onPostExecute below runs on the main thread.
		return DecodeAlbumPhoto(params);
	}
	
	@Override
	protected void onPostExecute(Void result){
		super.onPostExecute(result);
		if(this.finishListener != null){
			this.finishListener.OnDecodeFinish();
		}
	}

	/**
	 * Needs init first for the resolver, and appPhotoDir and appSavePhotoDir must be set, because
	 * new File(null) throws. photoPaths is replaced at once, before the worker fills it, so
	 * readers see a growing list until the count listener fires.
	 */
	public void GetPhotoCount() {
		photoPaths = new ArrayList<String>();
		Thread t = new Thread() {
			@Override
			public void run() {
				String[] imgColumns = { Media._ID, Media.BUCKET_ID,
						Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME,
						Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME };
				// Rows come newest modified first; the contains check keeps each path listed once
				// even if the store returns it twice.
				Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, imgColumns,
						null, null, Media.DATE_MODIFIED + " desc");
				if (cur.moveToFirst()) {
					int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
					do {
						// Skips files whose name before the last dot (or whole name, without a dot)
						// is empty or only spaces. For example, "/a/ .jpg" is dropped.
						String name = new File(cur.getString(photoPathIndex)).getName();
						int dot = name.lastIndexOf(".");
						if ((dot < 0 ? name : name.substring(0, dot)).replaceAll(" ", "")
								.length() > 0) {
							String path = cur.getString(photoPathIndex);
							if (!photoPaths.contains(path))
								photoPaths.add(path);
						}
					} while (cur.moveToNext());
				}
				cur.close();
				// Adds only files ending in lowercase .jpg directly inside each folder, after the
				// media store entries, skipping paths already in the list.
				File file = new File(appPhotoDir);
				if (file != null && file.isDirectory()) {
					File[] childs = file.listFiles();
					for (int i = 0; i < childs.length; i++) {
						String p = childs[i].getPath();
						if (p.endsWith(".jpg") && !photoPaths.contains(p))
							photoPaths.add(p);
					}
				}

				file = new File(appSavePhotoDir);
				if (file != null && file.isDirectory()) {
					File[] childs = file.listFiles();
					for (int i = 0; i < childs.length; i++) {
						String p = childs[i].getPath();
						if (p.endsWith(".jpg") && !photoPaths.contains(p))
							photoPaths.add(p);
					}
				}

				// Called on this worker thread, not on the main thread.
				if (getPhotoCountListener != null) {
					getPhotoCountListener.GetPhotoCount(photoPaths.size());
				}
			}
		};
		t.start();
	}
	
	public void DecodePhoto(final String path, final int maxWidth,
			final int maxHeight, final int maxLen,
			final OnDecodePhotoBytesListener listener, final OnDecodeErrorListener errorListener) {
		Thread decodeThread = new Thread() {
			@Override
			public void run() {
				try {
					BitmapData bitmapData = BitmapUtil.GetBitmapByte(path, maxWidth,
							maxHeight, maxLen);
					// Needs init first so that detailDatas exists; the caller then reads the bytes
					// with GetDetailByte using the same path.
					detailDatas.put(path, bitmapData.data);
					if (listener != null) {
						listener.onDecodePhotoByte(bitmapData.path, bitmapData.width,
								bitmapData.height);
					}
				} catch (Exception ex) {
					Log.e(Config.LOG_TAG, ex.getMessage());
					if (errorListener != null) {
						errorListener.OnDecodeError(ex.getMessage());
					}
				}
			}
		};
		decodeThread.start();
	}

	public void SetOnGetPhotoCountListener(OnGetPhotoCountListener listener) {
		getPhotoCountListener = listener;
	}

	public void SetOnDecodePhotoBytesListener(OnDecodePhotoBytesListener listener) {
		decodeListener = listener;
	}

	public OnDecodePhotoBytesListener GetOnDecodePhotoBytesListener() {
		return decodeListener;
	}

	public void SetOnDecodeErrorListener(OnDecodeErrorListener listener) {
		errorListener = listener;
	}

	public OnDecodeErrorListener GetOnDecodeErrorListener() {
		return errorListener;
	}
	
	public void SetOnDecodeFinishListener(OnDecodeFinishListener listener){
		this.finishListener = listener;
	}
	
	public OnDecodeFinishListener GetOnDecodeFinishListener(){
		return this.finishListener;
	}
	
	public void AddThumByte(String path, byte[] data){
		if (thumDatas != null){
			thumDatas.put(path, data);
		}
	}

	/**
	 * Returns null for an unknown path or while the map does not exist; ReleaseThumByte removes
	 * the entry so its bytes are no longer held here.
	 */
	public byte[] GetThumByte(String path) {
		if (thumDatas != null){
			if (thumDatas.containsKey(path)){
				return thumDatas.get(path);
			}
		}
		return null;
	}
	
	public void ReleaseThumByte(String path){
		if (thumDatas != null){
			if (thumDatas.containsKey(path)){
				thumDatas.remove(path);
			}
		}
	}

	/**
	 * Same lookup and release pattern for the detail map that DecodePhoto fills.
	 */
	public byte[] GetDetailByte(String path) {
		if (detailDatas != null){
			if (detailDatas.containsKey(path)){
				return detailDatas.get(path);
			}
		}
		return null;
	}
	
	public void ReleaseDetailByte(String path){
		if (detailDatas != null){
			if (detailDatas.containsKey(path)){
				detailDatas.remove(path);
			}
		}
	}
}
