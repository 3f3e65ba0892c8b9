/*
 * Starts a server socket on its own port and hands each accepted client to ServerThread, one
 * thread per connection. The JSON answer-judging and the reply are handled entirely in that
 * thread.
 */
package edu.pelvivex.auto.reasoning.nlpforehandle.server.chuiMaoWang;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class mapleServer {

    private static final int port = 10010;

    /**
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {


        while(true){
            ServerSocket serverSocket = new ServerSocket(port);
            System.out.println("吹毛网服务器已经启动，等待连接");
            //标记
            boolean flag = true;

            while (flag){
                //等待监听
                Socket client = serverSocket.accept();
                System.out.println("与"+client.getRemoteSocketAddress()+"客户端连接成功！");
                // The accept loop doesn't wait for the thread, so several clients can be judged at
                // once against the shared static Maple core.
                new Thread(new ServerThread(client)).start();
            }
            System.out.println("出现了异常数据");
            serverSocket.close();
        }
    }


}
