/*
 * Uploads a multipart/form-data POST on an AsyncTask worker thread and hands the server's reply to
 * an HttpClient.HttpCallback on the main thread. doInBackground sorts its untyped arguments by
 * type. It writes an optional image part built from a Uri and one text part per Bundle entry, then
 * reads the whole response body into a string. onPostExecute parses that string as JSON and routes
 * it to onSuccess, onFailure or onException. The callback is held in a field so both phases can
 * reach it, and it is cleared once it has reported.
 */
package com.cytanor.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploader extends AsyncTask<Object, Integer, String>
{
	private static final String TAG = HttpUploader.class.getCanonicalName();
	
	/**
	 * Milliseconds, 180 seconds, used as the connect timeout.
	 */
	public static final int REQUEST_TIMEOUT = 180000;
	
	/**
	 * Set from the arguments in doInBackground and read again in onPostExecute; null means no one
	 * is left to notify.
	 */
	private HttpClient.HttpCallback mResponse;

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(final Object... params)
	{
		URL mUrl = null;

		Uri mUri = null;

		File mFile = null;

		Bundle mData = null;

		String mFileKey = "";

		String mResult = "";

		HttpURLConnection mConnection = null;

		InputStream mInputStream = null;

		DataOutputStream mOutputStream = null;

		InputStreamReader mResponseStream = null;

		BufferedReader mResponseReader = null;

		final String mLineEnd = "\r\n";

		final String mHyphens = "--";

		final String mBoundary = "----------gL6Ij5ei4gL6Ef1GI3gL6gL6KM7cH2";

		try
		{
			// Arguments are matched by runtime type, so their order does not matter; a later
			// argument of the same type replaces an earlier one, and any other type is ignored.
			// Without a URL, mUrl stays null and the next line throws, which lands in the catch
			// below and reports onException.
			for(Object obj : params)
			{
				if(obj instanceof String)
				{
					mFileKey = (String)obj;
				}
				else if(obj instanceof URL)
				{
					mUrl = (URL)obj;
				}
				else if(obj instanceof Uri)
				{
					mUri = (Uri)obj;
				}
				else if(obj instanceof Bundle)
				{
					mData = (Bundle)obj;
				}
				else if(obj instanceof HttpClient.HttpCallback)
				{
					mResponse = (HttpClient.HttpCallback)obj;
				}
			}

			Log.d(TAG, mUrl.toString());

			mConnection = (HttpURLConnection)mUrl.openConnection();

			mConnection.setDoInput(true);

			mConnection.setDoOutput(true);

			mConnection.setUseCaches(false);

			mConnection.setConnectTimeout(REQUEST_TIMEOUT);

			mConnection.setRequestMethod("POST");

			mConnection.setRequestProperty("Connection", "Keep-Alive");

			mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);

			mOutputStream = new DataOutputStream(mConnection.getOutputStream());

			// The opening boundary is written before any part, even when neither a file key nor
			// data follows.
			mOutputStream.writeBytes(mHyphens + mBoundary + mLineEnd);
			if(!UtilityString.isNullOrEmpty(mFileKey))
			{
				if(mUri != null)
				{
					try
					{
						// A size of 128 is passed for the key "m_photo" and 400 for every other
						// key; if resizing fails, mFile stays null and the Uri string is opened as
						// a file path instead.
						mFile = UtilityImage.createResizedImgaeFile(mUri, "m_photo".equals(mFileKey) ? 128 : 400, null);
					}
					catch(Exception e)
					{
						Log.e(TAG, e.getMessage(), e);
					}

					try
					{
						if(mFile != null)
						{
							Log.d(TAG, "[FILE] " + mFileKey + " : " + mFile.getName());

							mInputStream = new FileInputStream(mFile);
						}
						else
						{
							Log.d(TAG, "[URI] " + mFileKey + " : " + mUri.toString());

							mInputStream = new FileInputStream(mUri.toString());
						}

						mOutputStream.writeBytes("Content-Disposition: form-data; name=\"file1\"; filename=\"image01.jpg\"" + mLineEnd);

						mOutputStream.writeBytes(("Content-Type: image/jpeg;") + mLineEnd + mLineEnd);

						// Copies in chunks of at most 1024 bytes, sized from available(). For 3000
						// bytes: it reads 1024, then 1024 with 1976 left, then 952, then
						// available() is 0, the read length becomes 0, read returns 0 and the loop
						// ends. An empty file gives a zero-length buffer and writes nothing.
						int mAvailableSize = mInputStream.available();
						int mMaxBufferSize = 1024;
						int mBufferSize = Math.min(mAvailableSize, mMaxBufferSize);

						byte[] mBuffer = new byte[mBufferSize];

						int mReadSize = mInputStream.read(mBuffer, 0, mBufferSize);

						while(mReadSize > 0)
						{
							mOutputStream.write(mBuffer, 0, mReadSize);

							mAvailableSize = mInputStream.available();

							mBufferSize = Math.min(mAvailableSize, mBufferSize);

							mReadSize = mInputStream.read(mBuffer, 0, mBufferSize);
						}

						// Closing and nulling here keeps the finally block from closing the stream
						// a second time; the resized file is deleted once its bytes are sent.
						mInputStream.close();

						mInputStream = null;

						if(mFile != null)
						{
							mFile.delete();
						}

						mFile = null;

						mOutputStream.writeBytes(mLineEnd);
					}
					catch(Exception e)
					{
						// A failure while reading the image is only logged, so the request still
						// goes on with the Bundle fields after a partial image part.
						Log.e(TAG, e.getMessage(), e);
					}
				}
				else
				{
					// With a key but no Uri, an empty part named by the key is sent with an empty
					// filename and no content.
					mOutputStream.writeBytes("Content-Disposition:form-data;name=\"" + mFileKey + "\";filename=\"\"" + mLineEnd);

					mOutputStream.writeBytes("Content-Type:application/octet-stream;" + mLineEnd);

					mOutputStream.writeBytes(mLineEnd);
					mOutputStream.writeBytes(mLineEnd);
				}
			}

			// Each Bundle entry becomes its own part; values go through String.valueOf, so a null
			// value is sent as the text "null", and they are written as UTF-8 bytes so non-ASCII
			// text is kept.
			if(mData != null && mData.size() > 0)
			{
				for(String key : mData.keySet())
				{
					Log.d(TAG, key + " : " + String.valueOf(mData.get(key)));

					mOutputStream.writeBytes(mHyphens + mBoundary + mLineEnd);

					mOutputStream.writeBytes("Content-Disposition:form-data;name=\"" + key + "\"" + mLineEnd);

					mOutputStream.writeBytes(mLineEnd);

					mOutputStream.write(String.valueOf(mData.get(key)).getBytes("UTF-8"));
					mOutputStream.writeBytes(mLineEnd);
				}
			}

			mOutputStream.writeBytes(URLEncoder.encode((mHyphens + mBoundary + mHyphens + mLineEnd), "utf-8"));

			mOutputStream.flush();

			// getResponseCode sends the request and blocks until the status line arrives.
			int iResponseCode = mConnection.getResponseCode();

			if(iResponseCode >= 400) // HttpURLConnection.HTTP_BAD_REQUEST
			{
				mResponseStream = new InputStreamReader(mConnection.getErrorStream(), "UTF-8");
			}
			else
			{
				mResponseStream = new InputStreamReader(mConnection.getInputStream(), "UTF-8");
			}

			mResponseReader = new BufferedReader(mResponseStream);

			StringBuilder sBuffer = new StringBuilder();

			String sOutput;

			// readLine drops line endings, so each line gets CRLF appended; a non-empty result
			// therefore ends with CRLF.
			while((sOutput = mResponseReader.readLine()) != null)
			{
				sBuffer.append(sOutput + mLineEnd);
			}

			if(mOutputStream != null)
			{
				mOutputStream.close();

				mOutputStream = null;
			}

			mResult = sBuffer.toString();
		}
		catch(Exception e)
		{
			// Any failure, including a missing URL, is reported here on the worker thread and the
			// callback is cleared, so onPostExecute receives the empty result but has no one to
			// notify.
			e.printStackTrace();

			if(mResponse != null)
			{
				mResponse.onException(e);

				mResponse = null;
			}
		}
		finally
		{
			// Cleanup runs on success and failure alike; mFile is deleted here only if the upload
			// stopped before the copy step removed it.
			if(mConnection != null)
			{
				mConnection.disconnect();
			}
			if(mInputStream != null)
			{
				try
				{
					mInputStream.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(mOutputStream != null)
			{
				try
				{
					mOutputStream.flush();
					mOutputStream.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(mResponseStream != null)
			{
				try
				{
					mResponseStream.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(mResponseReader != null)
			{
				try
				{
					mResponseReader.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}

			if(mFile != null)
			{
				mFile.delete();
			}
		}

		Log.d(TAG, mResult);

		return mResult;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String response)
	{
		if(mResponse != null)
		{
			try
			{
				// An empty body, as returned after a caught failure or a reply with no content, is
				// reported as an exception.
				if(response == null || response.isEmpty())
				{
					mResponse.onException(new Throwable("Response data is not exists."));
				}
				else
				{
					if(response.startsWith("["))
					{
						mResponse.onSuccess(new JSONArray(response));
					}
					else if(response.startsWith("{"))
					{
						// Literal ":null" text is rewritten to an empty string value before
						// parsing; a null written with a space after the colon is left unchanged.
						JSONObject jsonObject = new JSONObject(response.replace(":null", ":\"\""));

						// A resultCode of 100 means success; any other code goes to onFailure with
						// resultMessage. A missing resultCode throws JSONException and reaches
						// onException.
						if(jsonObject.getInt("resultCode") != 100)
						{
							mResponse.onFailure(jsonObject.getInt("resultCode"), jsonObject.getString("resultMessage"));
						}
						else
						{
							mResponse.onSuccess(jsonObject);
						}
					}
					else
					{
						// Text that is neither an array nor an object is passed on as the
						// exception message.
						mResponse.onException(new Throwable(response));
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				mResponse.onException(e);
			}

            finally
            {
                // Clearing here means the callback is used for one response only.
                mResponse = null;
            }
		}

		super.onPostExecute(response);
	}
}
