/*
 * Stand-in for DBFlow's Transaction (com.raizlabs.android.dbflow), which no registry serves. Part
 * of a small replacement over android.database.sqlite with only the members the app calls.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A transaction run on the database's background thread, one after another; its success or error
 * is reported on the main thread.
 */
public final class Transaction {

    /**
     * One queue shared by every database, unlike DBFlow, where each database has its own
     * transaction queue thread.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Success success;
    private final Error error;

    private Transaction(Builder builder) {
        transaction = builder.transaction;
        database = builder.database;
        success = builder.success;
        error = builder.error;
    }

    /** Queues the transaction. */
    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    database.executeTransaction(transaction);
                } catch (final Throwable t) {
                    if (error != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                error.onError(Transaction.this, t);
                            }
                        });
                    }
                    // When no error callback is set the failure is dropped here; DBFlow instead
                    // rethrows it wrapped in a RuntimeException.
                    return;
                }
                if (success != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            success.onSuccess(Transaction.this);
                        }
                    });
                }
            }
        });
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    /**
     * Collects the callbacks of an asynchronous transaction.
     */
    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Success success;
        private Error error;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        /** Builds the transaction and queues it. */
        public Transaction execute() {
            Transaction built = new Transaction(this);
            built.execute();
            return built;
        }
    }
}
