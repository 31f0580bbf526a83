package com.alratec.module.homepage.listener;

/**
 * Listener slot of MyTestScrollView; nothing is called on it.
 */
public interface ScrollListener {
}
