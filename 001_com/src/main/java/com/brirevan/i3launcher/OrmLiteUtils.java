/*
 * Runs a Callable inside an ORMLite database transaction, either synchronously or as an rx
 * Observable. It takes the connection source from a Dao, or from the Dao a DatabaseDao exposes.
 * callInTransaction commits when the callable returns and rolls back when it throws.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.Subscriber;

public class OrmLiteUtils {
    private static final String TAG = "OrmLiteUtils";

    public static <T, R> Observable<R> observeInTransaction(DatabaseDao<T> databaseDao, Callable<R> callable) {
        Dao<T, Integer> dao = databaseDao.getDao();
        return observeDaoInTransaction(dao, callable);
    }

    public static <T, R> Observable<R> observeDaoInTransaction(final Dao<T, Integer> dao, final Callable<R> callable) {
        // Nothing runs until subscription, and each subscription starts a new transaction and
        // calls the callable again; subscribeOn moves that work onto the io scheduler.
        return Observable.create(new Observable.OnSubscribe<R>() {

            @Override
            public void call(Subscriber<? super R> subscriber) {
                ConnectionSource connectionSource = dao.getConnectionSource();
                TransactionManager transactionManager = new TransactionManager(connectionSource);
                try {
                    subscriber.onNext(transactionManager.callInTransaction(callable));
                } catch (SQLException e) {
                    // A failed, rolled-back transaction ends the stream with onError and no
                    // onNext.
                    subscriber.onError(e);
                    return;
                }
                // This is reached only when the transaction succeeded, so subscribers get exactly
                // one terminal event.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public static <T, R> R runInTransaction(DatabaseDao<T> databaseDao, Callable<R> callable) {
        Dao<T, Integer> dao = databaseDao.getDao();
        return runDaoInTransaction(dao, callable);
    }

    public static <T, R> R runDaoInTransaction(final Dao<T, Integer> dao, final Callable<R> callable) {
        ConnectionSource connectionSource = dao.getConnectionSource();
        TransactionManager transactionManager = new TransactionManager(connectionSource);
        try {
            return transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            Logger.error(TAG, "doInTransaction: " + e);
            // Errors are logged and turned into null, so callers cannot tell a failure from a
            // callable that returned null.
            return null;
        }
    }
}
