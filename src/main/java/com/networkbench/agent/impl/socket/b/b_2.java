/*
 * Socket-implementation factory. Each SocketImpl comes from the wrapped factory when there is one.
 * Otherwise it is taken by reflection from a throwaway Socket, built while Socket's static factory
 * field is temporarily cleared. The result is passed to a_2.a. It is returned as-is when the call
 * stack involves java.net.ServerSocket, and wrapped in a_2 otherwise.
 */
package com.networkbench.agent.impl.socket.b;

import com.networkbench.agent.impl.n.c;
import com.networkbench.agent.impl.n.o;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;

public class b_2 implements SocketImplFactory {

    private Class<? extends SocketImpl> a;
    private SocketImplFactory b;

    public b_2(Class<? extends SocketImpl> socketImplClass) {
        this.a = socketImplClass;
    }

    public b_2(SocketImplFactory factory) {
        this.b = factory;
    }

    @Override
    public SocketImpl createSocketImpl() {

        SocketImpl sock = null;
        if (b != null) {
            sock = b.createSocketImpl();
        }

        // Reached when there is no wrapped factory or it returned null. Reflection failures are
        // swallowed, leaving sock null, and null is then returned.
        if (sock == null) {
            try {
                Field f = o.a(Socket.class, SocketImplFactory.class);
                f.setAccessible(true);
                SocketImplFactory sockFactory = (SocketImplFactory) f.get(null);
                // The static factory is nulled before new Socket() so the throwaway socket is
                // built without going through the installed factory. The saved factory is put back
                // afterwards.
                f.set(null, null);
                Field socketField = o.a(Socket.class, SocketImpl.class);
                Socket tmp = new Socket();
                sock = (SocketImpl) o.a(socketField, tmp);
                try {
                    // An IOException while restoring the saved factory is ignored, which can leave
                    // Socket without its factory.
                    Socket.setSocketImplFactory(sockFactory);
                } catch (IOException e) {
                }
            } catch (com.networkbench.agent.impl.n.b_2 e) {
            } catch (IllegalAccessException e) {
            }
        }

        com.networkbench.agent.impl.n.a_2.a(sock);

        if (sock != null) {
            // Impls created on behalf of a ServerSocket are returned unwrapped; all others are
            // wrapped in a_2.
            if (a()) {
                return sock;
            } else {
                sock = new a_2(sock);
            }
        }

        return sock;

    }

    //判断是否为server类型的socket
    private static boolean a() {
        boolean flag = false;
        try {
            // Every frame's text is searched for "java.net.ServerSocket", and the first match
            // returns true. An exception while scanning is logged, and the method returns false.
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            if (ste != null && ste.length > 0) {
                for (int i = 0; i < ste.length; i++) {
                    if (ste[i] != null && ste[i].toString().contains("java.net.ServerSocket")) {
                        return true;
                    }
                }
            }
        }
        catch (Exception ex) {
            c.d("isServerSocket error");
        }
        return flag;
    }

}
