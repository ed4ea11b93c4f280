package com.cymefen.app.beatboss.resource;

/**
 * 坐标工厂，备用
 */
public class LocationFactory {
}
