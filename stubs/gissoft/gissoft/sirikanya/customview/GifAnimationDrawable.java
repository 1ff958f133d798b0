// Stand-in for the Gissoft library class of this name: only the members this app calls.
package gissoft.sirikanya.customview;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * An AnimationDrawable holding every frame of a GIF, each with its own delay.
 */
public class GifAnimationDrawable extends AnimationDrawable {

	public GifAnimationDrawable(InputStream is) throws IOException {
		byte[] gif = is.readAllBytes();
		is.close();

		StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
		if (decoder.read(gif) != GifDecoder.STATUS_OK) {
			throw new IOException("Could not decode the GIF");
		}
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			decoder.advance();
			// Each frame comes in a new bitmap from the provider, since release keeps none.
			addFrame(new BitmapDrawable(null, decoder.getNextFrame()), decoder.getDelay(i));
		}
	}

	static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
		@Override
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			return Bitmap.createBitmap(width, height, config);
		}

		@Override
		public void release(Bitmap bitmap) {
		}

		@Override
		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		@Override
		public void release(byte[] bytes) {
		}

		@Override
		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		@Override
		public void release(int[] array) {
		}
	}
}
