package net.lorralin.datetime;

/**
 * 静态资源
 */
public final class R {
}
