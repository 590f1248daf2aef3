package app.hook;

import android.graphics.ImageDecoder;

/** Decodes into software memory, so that the bitmap can be drawn on a software canvas. */
final class HeaderDecodeListener implements ImageDecoder.OnHeaderDecodedListener {
    final ImageProcessor owner;

    HeaderDecodeListener(ImageProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
