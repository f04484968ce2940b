/*
 * Queues a one-off background job that deletes stored APK MD5 entries that are past their
 * retention period. The job gets the application context when it runs and passes it to
 * ApkMd5PrefHelper.removeExpired.
 */
package com.aw.AppWererabbit.activity.apkDetails.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.activity.apkDetails.helper.ApkMd5PrefHelper;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Small job to clean up stored MD5 preferences if they have expired.
 */
public class RemoveExpiredApkMd5PrefJob extends Job {

   public RemoveExpiredApkMd5PrefJob() {
      // The job runs at low priority. Grouping by the class name makes the job queue run jobs of
      // this type one after another, never in parallel.
      super(new Params(Priority.LOW).groupBy(RemoveExpiredApkMd5PrefJob.class.getName()));
   }
   
   @Override
   protected boolean shouldReRunOnThrowable(Throwable throwable) {
      // A run that throws is dropped rather than retried.
      return false;
   }

   @Override
   public void onAdded() {
      
   }

   @Override
   protected void onCancel() {

   }

   @Override
   public void onRun() throws Throwable {
      Context c = App.getContext();
      // With no application context there is nothing to read preferences from, so the run ends
      // without cleanup.
      if (c == null) {
         return;
      }
      executeTask(c);
   }

   private void executeTask(Context c) {
      // clean up all expired apk md5 prefs
      ApkMd5PrefHelper.removeExpired(c);
   }
   
   
}
