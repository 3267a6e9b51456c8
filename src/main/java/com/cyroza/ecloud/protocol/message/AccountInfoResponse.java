package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.model.AccountDetail;

public class AccountInfoResponse extends IncomingMessage{

    private int resultCode;
    private AccountDetail accountDetail = new AccountDetail();

    @Override
    public void handle(Session session) {
        session.getCallback().sendR(resultCode, accountDetail);
    }

    @Override
    public void parseMessage(byte[] message) {
        super.parseMessage(message);

        byte[] tmp = new byte[4];
        System.arraycopy(body, 0, tmp, 0, 2);
        readShort(tmp);

        System.arraycopy(body, 2, tmp, 0, 4);
        resultCode = readInt(tmp);
        if (resultCode == 0) {
            accountDetail.code1 = body[6];
            accountDetail.code2 = body[7];
            accountDetail.code3 = body[8];
            accountDetail.code4 = body[9];
            accountDetail.code5 = body[10];
            accountDetail.code6 = body[11];

            int offset = 12;
            byte[] userNoBuff = new byte[100];
            byte[] accountNoBuff = new byte[21];
            System.arraycopy(body, offset, userNoBuff, 0, userNoBuff.length);
            accountDetail.text1 = new String(userNoBuff).trim();

            offset = offset + userNoBuff.length;
            System.arraycopy(body, offset, accountNoBuff, 0, accountNoBuff.length);
            accountDetail.text2 = new String(accountNoBuff).trim();

            offset = offset + accountNoBuff.length;
            byte[] unitNoBuff = new byte[100];
            System.arraycopy(body, offset, unitNoBuff, 0, unitNoBuff.length);
            accountDetail.text3 = new String(unitNoBuff).trim();

            offset = offset + unitNoBuff.length;
            byte[] userNameBuff = new byte[21];
            System.arraycopy(body, offset, userNameBuff, 0, userNameBuff.length);
            accountDetail.text4 = new String(userNameBuff).trim();

            offset = offset + userNameBuff.length;
            byte[] unitNameBuff = new byte[100];
            System.arraycopy(body, offset, unitNameBuff, 0, unitNameBuff.length);
            accountDetail.text5 = new String(unitNameBuff).trim();

            offset = offset + unitNameBuff.length;
            byte[] nicknameBuff = new byte[21];
            System.arraycopy(body, offset, nicknameBuff, 0, nicknameBuff.length);
            accountDetail.text6 = new String(nicknameBuff).trim();

            offset = offset + nicknameBuff.length;
            System.arraycopy(body, offset, tmp, 0, 4);
            accountDetail.num1 = readInt(tmp);

            offset = offset + 4;
            System.arraycopy(body, offset, tmp, 0, 4);
            accountDetail.num2 = readInt(tmp);

            offset = offset + 4;
            System.arraycopy(body, offset, tmp, 0, 4);
            accountDetail.num3 = readInt(tmp);

            offset = offset + 4;
        }


    }
}
