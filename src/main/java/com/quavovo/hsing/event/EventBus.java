/*
 * Delivers integer-typed events to registered subscribers on the Android main thread. A new Event
 * records weak references to every subscriber whose id set contains its type at construction, and
 * post queues it only if that list is non-empty. A single background dispatcher, started by
 * startDispatch, takes queued events and posts one main-thread runnable per still-active
 * subscriber. Until startDispatch runs, posted events wait in the queue.
 */
package com.quavovo.hsing.event;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.km.base.ui.BaseView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventBus {

	public static class Event {
		public final int type;
		public Object payload;
		public boolean cancelled;
		public boolean ignored;
		public int code;
		public boolean sticky;
		public Object extraData;
		public boolean networkDown;
		public String message;
		public Object extra;
		public Object extra2;
		public Object extra3;
		private ArrayList<WeakReference<SubscriberWrapper>> subscriberRefs;
		public Event(int type) {
			this.type = type;
			// Subscribers are captured here, not at post, so one that subscribes between
			// constructing and posting an event doesn't receive it.
			EventBus.getInstance().collectSubscribers(this);
		}
		public boolean handleError() {
            // A network-down flag wins over any code. Codes 0, 20000, 30000 and 30001 return false
            // with no toast. Any other code toasts the message, or a generic string when the
            // message is empty, and returns true.
            if(networkDown) {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                return true;
            }
            if(code == 0 || code == 20000 || code == 30001 || code == 30000) {
                return false;
            }
            if (!TextUtils.isEmpty(message)) {
                RCToast.show(HSingApplication.getInstance(), message);
            } else {
                RCToast.show(HSingApplication.getInstance(), R.string.deal_error);
            }
            return true;
        }
	}
	
	public interface EventSubscriber {
		void onEvent(Event event);
	}
	
	private static class EventWrapper {
		Event event;
		ArrayList<WeakReference<SubscriberWrapper>> subscriberRefs;
	}
	
	private static class SubscriberWrapper {
		public SubscriberWrapper(EventSubscriber subscriber, boolean isActive, int... eventIds) {
			this.subscriber = subscriber;
			this.active = isActive;
			if(eventIds!=null) {
				this.eventIds = new HashSet<Integer>();
				for(int eventId: eventIds) {
					this.eventIds.add(eventId);
				}
			}
		}
		EventSubscriber subscriber;
		HashSet<Integer> eventIds;
		boolean active;
	}
	
	private static volatile EventBus instance;
	
	public static EventBus getInstance() {
		if(instance == null) {
			synchronized(EventBus.class) {
				if(instance==null) {
					instance = new EventBus();
				}
			}
		}
		return instance;
	}
	private volatile boolean running = false;
	/**
	 * One worker thread named EventBus, on which startDispatch runs the endless dispatcher loop.
	 */
	private final ExecutorService executor = new ThreadPoolExecutor(1,  
            1, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),  
            new ThreadFactory() {   
                public Thread newThread(Runnable r) {  
                    return new Thread(r, "EventBus");  
                }  
            });  
	
	private final ConcurrentLinkedQueue<SubscriberWrapper> subscribers = new ConcurrentLinkedQueue<SubscriberWrapper>();
	
	private final LinkedBlockingQueue<EventWrapper> eventQueue = new LinkedBlockingQueue<EventWrapper>();

	private void enqueue(Event event) {
		EventWrapper wrapper = new EventWrapper();
		wrapper.event = event;
		wrapper.subscriberRefs = event.subscriberRefs;
		// An event with no matching subscribers is dropped instead of queued.
		if (wrapper.subscriberRefs != null && wrapper.subscriberRefs.size() > 0) {
			try {     
			    eventQueue.put(wrapper);     
			} catch (InterruptedException e) {  
				e.printStackTrace();  
			} 
		}
	}
	
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	class EventDispatcher implements Runnable {

		@Override
		public void run() {
			try {
				while(true) {
					EventWrapper wrapper = eventQueue.take();
					for(WeakReference<SubscriberWrapper> subscriberRef: wrapper.subscriberRefs) {
						SubscriberWrapper subscriber = subscriberRef.get();
						// Skips wrappers collected before an unsubscribe, whose active flag is
						// then false, and ones already garbage collected behind the weak
						// reference.
						if(subscriber != null && subscriber.active) {
							mainHandler.post(new OnEventRunnable(subscriber.subscriber, wrapper.event));
						}
					}
				}
				
			} catch (InterruptedException e) {
				Log.w("EventDispatcher", Thread.currentThread().getName() + " was interruppted", e);
			} finally {
				// Reset when the loop ends by interrupt, so a later startDispatch can start a new
				// dispatcher.
				running = false;
			}
			
		}
		
	}
	
	private static class OnEventRunnable implements Runnable {
		EventSubscriber subscriber;
		Event event;
		OnEventRunnable(EventSubscriber subscriber, Event event) {
			this.subscriber = subscriber;
			this.event = event;
		}
		@Override
		public void run() {
			//对应的Activity已结束或销毁，或对应的BaseView不处于活动状态时不处理event
			if (subscriber instanceof Activity && (((Activity) subscriber).isFinishing() || ((Activity) subscriber).isDestroyed())) {
				return;
			}
            if (subscriber instanceof BaseView && !((BaseView) subscriber).isActive()) {
                return;
            }
			subscriber.onEvent(event);
		}
		
	}
	
	protected EventBus() {
		
	}
	
	public synchronized void startDispatch() {
		if(!running) {
			running = true;
			executor.execute(new EventDispatcher());
		}
	}
	
	private void collectSubscribers(Event event) {
		event.subscriberRefs = new ArrayList<>();
		for(SubscriberWrapper wrapper: subscribers) {
			// A subscriber registered with no ids has an empty set and so matches no event.
			if(wrapper.eventIds != null && wrapper.eventIds.contains(event.type)) {
				event.subscriberRefs.add	(new WeakReference<EventBus.SubscriberWrapper>(wrapper));
			}
		}
	}
	
	/**
	 * Each call adds a new wrapper. Subscribing the same object twice means it gets each event
	 * twice and needs two unsubscribe calls.
	 */
	public void subscribe(EventSubscriber subscriber, int... eventIds) {
		SubscriberWrapper wrapper = new SubscriberWrapper(subscriber, true, eventIds);
		subscribers.add(wrapper);
	}
	
	public void unsubscribe(EventSubscriber subscriber) {
		Iterator<SubscriberWrapper> iterator = subscribers.iterator();
		while(iterator.hasNext()) {
			SubscriberWrapper s = iterator.next();
			// Matches by reference and removes only the first matching wrapper.
			if(s.subscriber == subscriber) {
				s.active = false;
				subscribers.remove(s);
				break;
			}
		}
		
	}
	
	public void post(Event event) {
		enqueue(event);
	}
}
