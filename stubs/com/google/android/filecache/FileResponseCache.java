// Stand-in for FileResponseCache of Google's libs-for-android (that library cannot be had here): a
// java.net.ResponseCache keeping the bodies of successful GET responses in the files its subclass names.
package com.google.android.filecache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class FileResponseCache extends ResponseCache {

	protected FileResponseCache() {
	}

	/**
	 * Returns the file that holds the response to the request, or null when it is not to be cached.
	 * The stand-in passes no cookie, and no request headers when storing.
	 */
	protected abstract File getFile(URI uri, String requestMethod, Map<String, List<String>> requestHeaders, Object cookie);

	@Override
	public CacheResponse get(URI uri, String requestMethod, Map<String, List<String>> requestHeaders) {
		final File file = getFile(uri, requestMethod, requestHeaders, null);
		if (file == null || !file.isFile()) {
			return null;
		}
		return new CacheResponse() {
			@Override
			public Map<String, List<String>> getHeaders() {
				return Collections.<String, List<String>>singletonMap(null, Collections.singletonList("HTTP/1.1 200 OK"));
			}

			@Override
			public InputStream getBody() throws IOException {
				return new FileInputStream(file);
			}
		};
	}

	@Override
	public CacheRequest put(URI uri, URLConnection conn) throws IOException {
		if (!(conn instanceof HttpURLConnection) || ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		File file = getFile(uri, ((HttpURLConnection) conn).getRequestMethod(), null, null);
		if (file == null) {
			return null;
		}
		file.getParentFile().mkdirs();
		return new FileCacheRequest(file);
	}

	/**
	 * Writes the body beside the cache file and moves it into place when the whole body is written.
	 */
	private static class FileCacheRequest extends CacheRequest {

		private final File mPart;
		private final OutputStream mBody;
		private boolean mAborted;

		FileCacheRequest(final File file) throws IOException {
			mPart = new File(file.getPath() + ".part");
			mBody = new FileOutputStream(mPart) {
				@Override
				public void close() throws IOException {
					super.close();
					if (!mAborted) {
						mPart.renameTo(file);
					}
				}
			};
		}

		@Override
		public OutputStream getBody() {
			return mBody;
		}

		@Override
		public void abort() {
			mAborted = true;
			try {
				mBody.close();
			} catch (IOException e) {
			}
			mPart.delete();
		}
	}
}
