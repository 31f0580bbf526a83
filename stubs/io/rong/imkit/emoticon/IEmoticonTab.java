// Stand-in for RongCloud IMKit's emoticon tab (the app only passes lists of them on).
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
