/*
 * Moves Android bitmaps between files and streams. Reading decodes a file by path; writing encodes
 * the bitmap to PNG in memory through bitmapToPngInputStream and hands that stream to the
 * package's FileUtil.copy. A second, private writer compresses straight to a file stream, or
 * through a DocumentFile content URI when the file is not directly writable. bitmapToInputStream
 * instead exposes the raw pixel bytes with no image format.
 */
package com.aw.AppWererabbit.utils.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.aw.AppWererabbit.App;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class BitmapFileUtil
{
  private static final String TAG = "BitmapFileUtil";



  private BitmapFileUtil()
  {
    // hidden constructor
  }



  public static Bitmap readBitmapFromFile(File inFileSrc)
  {
    Log.i(TAG, "readBitmapFromFile(f)");
    // A missing file gives null; BitmapFactory.decodeFile also returns null for a file it cannot
    // decode.
    if (inFileSrc.exists())
    {
      Bitmap resultImg = BitmapFactory.decodeFile(inFileSrc.getAbsolutePath());
      return resultImg;
    }
    return null;
  }



  public static boolean writeBitmapToFile(Bitmap inImgSrc, File outFileDest)
  {
    Log.i(TAG, "writeBitmapToFile(b,f)");
    try
    {
      InputStream inPngBmStreamSrc = bitmapToPngInputStream(inImgSrc);
      // The byte count from copy is not checked, so only an IOException turns the result false.
      FileUtil.copy(inPngBmStreamSrc, outFileDest);
      return true;
    }
    catch (IOException e)
    {
      Log.w(TAG, "writeBitmapToFile(b,f) IOException " + e.getMessage(), e);
    }
    return false;
  }



  private static boolean writePngBitmapToFile_NOTTESTED(Bitmap inImgSrc, File outFileDest)
  {
    boolean isSuccess = false;
    FileOutputStream fosDst = null;
    BufferedOutputStream bosDst = null;
    OutputStream osDst = null;
    try
    {
      // Scaling to the bitmap's own width and height with filtering off keeps the pixel dimensions
      // unchanged.
      Bitmap writeImg = Bitmap.createScaledBitmap(inImgSrc, inImgSrc.getWidth(), inImgSrc.getHeight(), false);

      if (FileUtil.isWritable(outFileDest))
      {
        fosDst = new FileOutputStream(outFileDest);
        bosDst = new BufferedOutputStream(fosDst, 4096);
        isSuccess = writeImg.compress(Bitmap.CompressFormat.PNG, 100 /* 100 here means as lossless and best quality as possible */, bosDst);

        bosDst.flush();
      }
      else
      {
        // Not directly writable: write through the DocumentFile's content URI (Lollipop and up only)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
          isSuccess = false;
        }
        else
        {
          // UriUtil resolves a DocumentFile for the path; when it yields null, or the content
          // resolver gives no stream, isSuccess stays false.
          DocumentFile outDocFileDest = UriUtil.getDocumentFile(outFileDest, false, true);
          if (outDocFileDest == null)
          {
            isSuccess = false;
          }
          else
          {
            osDst = App.getContext().getContentResolver().openOutputStream(outDocFileDest.getUri());
            if (osDst != null)
            {
              isSuccess = writeImg.compress(Bitmap.CompressFormat.PNG, 100 /* 100 here means as lossless and best quality as possible */, osDst);
              osDst.flush();
            }
          }
        }
      }
    }
    catch (FileNotFoundException e)
    {
      Log.w(TAG, "writePngBitmapToFile_NOTTESTED(b,f) FileNotFoundException " + e.getMessage(), e);
      isSuccess = false;
    }
    catch (IOException e)
    {
      Log.w(TAG, "writePngBitmapToFile_NOTTESTED(b,f) IOException " + e.getMessage(), e);
      isSuccess = false;
    }
    finally
    {
      // Runs on success and failure alike, so each stream opened above is closed.
      IoUtil.closeQuietly(fosDst);
      IoUtil.closeQuietly(bosDst);
      IoUtil.closeQuietly(osDst);
    }

    return isSuccess;
  }



  public static InputStream bitmapToPngInputStream(Bitmap bitmap)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    Bitmap writeImg = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
    // The compressed bytes are fully held in memory before the stream is made, so memory use grows
    // with the image size.
    writeImg.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, stream);
    InputStream is = new ByteArrayInputStream(stream.toByteArray());
    return is;
  }



  public static InputStream bitmapToInputStream(Bitmap bitmap)
  {
    // Height times getRowBytes is the pixel buffer size including any row padding; e.g. a 100x50
    // ARGB_8888 bitmap with 400-byte rows gives 20000 bytes, copied in the bitmap's own pixel
    // layout.
    int size = bitmap.getHeight() * bitmap.getRowBytes();
    ByteBuffer buffer = ByteBuffer.allocate(size);
    bitmap.copyPixelsToBuffer(buffer);
    InputStream is = new ByteArrayInputStream(buffer.array());
    return is;
  }
}
