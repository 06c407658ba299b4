/*
 * Bounded, lock-guarded string buffer shared between producers and one consumer. push blocks while
 * 5000 messages are held, and drainAll blocks until at least one exists and then takes everything
 * at once. Because push inserts at the head, a drained list holds the newest message first.
 */
package com.fenvezo.union.util;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MessageQueue {


    private static MessageQueue instance = new MessageQueue();
    private LinkedList<String> queue=new LinkedList<>();

    private Lock lock = new ReentrantLock();

    private Condition notFull = lock.newCondition();
    private Condition notEmpty = lock.newCondition();

    private MessageQueue() {
    }


    public static MessageQueue getInstance() {
        return instance;
    }

    public void push(String msg) {
        lock.lock();
        try {
            // At 5000 entries the producer waits until drainAll empties the queue and signals
            // notFull.
            while (queue.size() == 5000) {
                notFull.await();
            }
             queue.addFirst(msg);
            notEmpty.signal();
        } catch (InterruptedException e) {
            // An interrupt while waiting is printed, and the message is not added.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public boolean isEmpty(){
        return this.queue==null|| this.queue.size()==0;
    }

    public LinkedList<String> drainAll() {

        LinkedList<String> list = new LinkedList<>();
        lock.lock();
        try {
            while (queue.size() == 0) {
                notEmpty.await();
            }

            // Copying and then clearing under the lock hands the caller every message in one step.
            // For example, pushing "a" then "b" yields ["b", "a"].
            list.addAll(queue);
            this.queue.clear();

            notFull.signal();
        } catch (InterruptedException e) {
            // On interrupt while waiting, the returned list is empty.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }


        return list;

    }

}
