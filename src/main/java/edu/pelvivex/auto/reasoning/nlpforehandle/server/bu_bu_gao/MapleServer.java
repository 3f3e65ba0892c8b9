/*
 * Listens for client connections on its own port and hands each accepted socket to ServerThread
 * from the chuiMaoWang package. The whole exchange with a client runs on that thread, so the
 * answer-judging logic is shared with the other server.
 */
package edu.pelvivex.auto.reasoning.nlpforehandle.server.bu_bu_gao;

import edu.pelvivex.auto.reasoning.nlpforehandle.server.chuiMaoWang.ServerThread;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 服务器端
 *
 */
public class MapleServer {

    private static final int port = 10012;

    /**
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {


        while (true) {
            ServerSocket serverSocket = new ServerSocket(port);
            System.out.println("步步高服务器已经启动，等待连接");
            //标记
            boolean flag = true;

            while (flag) {
                //等待监听
                Socket client = serverSocket.accept();
                System.out.println("与" + client.getRemoteSocketAddress() + "客户端连接成功！");
                // Each client gets a new thread, so a slow request doesn't block the accept loop.
                // All threads share ServerThread's static computation core.
                new Thread(new ServerThread(client)).start();
            }

            serverSocket.close();
        }
    }


}
