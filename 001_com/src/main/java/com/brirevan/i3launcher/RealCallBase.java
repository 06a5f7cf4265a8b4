/*
 * Runs one request through the client's interceptor chain, which ends in a TcpInterceptor created
 * for this call and bound to the given connection. The constructor registers that interceptor with
 * the client. getResponseWithInterceptorChain removes it again in a finally block, whether the
 * chain succeeds or throws. cancel and isCanceled simply forward to it.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

import java.util.ArrayList;
import java.util.List;

public class RealCallBase extends RealCall {
   final TcpClient environment;
   final TcpInterceptor interceptor;
   private static final String TAG = LogTag.tag("TcpRealCall");

   RealCallBase(TcpClient client, Request originalRequest, ConnectionHost connection) {
      super(client, originalRequest);
      this.environment = client;
      this.interceptor = new TcpInterceptor(client, connection);
      client.addInterceptor(this.interceptor);
   }

   @Override
   public void cancel() {
      this.interceptor.cancel();
   }

   @Override
   public boolean isCanceled() {
      return this.interceptor.isCanceled();
   }

   @Override
   public void enqueue(ResponseCallback callback) {
      super.enqueue(callback, this.environment.callback);
   }

   @Override
   protected Response2 getResponseWithInterceptorChain() throws Exception {
      List<Interceptor2> interceptors = new ArrayList();
      interceptors.addAll(this.client.getInterceptors());
      interceptors.add(this.interceptor);
      // The chain starts at index 0 with the original request. Any exception is logged and
      // rethrown unchanged, after the interceptor has been unregistered.
      Interceptor2.Chain chain = new RealChain(interceptors, 0, this.originalRequest);

      Response2 responseToReturn;
      try {
         responseToReturn = chain.proceed(this.originalRequest);
      } catch (Exception e) {
         Logger.error(TAG, e);
         throw e;
      } finally {
         this.environment.removeInterceptor(this.interceptor);
      }

      return responseToReturn;
   }
}
