package com.cyroza.ecloud.messenger.session;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0022;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0025;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0028;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0030;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0038;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0039;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0042;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0044;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0046;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0048;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0049;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0052;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0053;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0056;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0058;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0059;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0062;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0063;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0066;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0070;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0071;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0074;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0075;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0082;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0084;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0086;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0088;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0090;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0091;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0095;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0098;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0099;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0101;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0103;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0104;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0107;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0110;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0111;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0118;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0120;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0122;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0131;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0132;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0135;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0137;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0141;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0143;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0149;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0160;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0176;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0178;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0184;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0185;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0187;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0188;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0191;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0192;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0202;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0203;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0207;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0209;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0210;
import com.cyroza.ecloud.messenger.protocol.message.IncomingMessage0212;
import com.cyroza.ecloud.utils.FileLogger;

import java.util.HashMap;
import java.util.Map;

public final class MessageRecognizer{
    
    private static final MessageRecognizer instance = new MessageRecognizer();
    
    // function code -> message class
    private static final Map<Integer, Class<? extends IncomingMessage>> classMap = new HashMap<Integer, Class<? extends IncomingMessage>>(); 
    static {        
        classMap.put(22, IncomingMessage0022.class);
        classMap.put(25, IncomingMessage0025.class);
        classMap.put(28, IncomingMessage0028.class);
        classMap.put(30, IncomingMessage0030.class);
        classMap.put(38, IncomingMessage0038.class);
        classMap.put(39, IncomingMessage0039.class);
        classMap.put(42, IncomingMessage0042.class);
        classMap.put(44, IncomingMessage0044.class);
        classMap.put(46, IncomingMessage0046.class);
        classMap.put(48, IncomingMessage0048.class);
        classMap.put(49, IncomingMessage0049.class);
        classMap.put(52, IncomingMessage0052.class);
        classMap.put(53, IncomingMessage0053.class);
        classMap.put(56, IncomingMessage0056.class);
        classMap.put(58, IncomingMessage0058.class);
        classMap.put(59, IncomingMessage0059.class);
        classMap.put(62, IncomingMessage0062.class);
        classMap.put(63, IncomingMessage0063.class);
        classMap.put(66, IncomingMessage0066.class);
        classMap.put(70, IncomingMessage0070.class);
        classMap.put(71, IncomingMessage0071.class);
        classMap.put(74, IncomingMessage0074.class);
        classMap.put(75, IncomingMessage0075.class);
        classMap.put(82, IncomingMessage0082.class);
        classMap.put(84, IncomingMessage0084.class);
        classMap.put(86, IncomingMessage0086.class);
        classMap.put(88, IncomingMessage0088.class);
        classMap.put(90, IncomingMessage0090.class);
        classMap.put(91, IncomingMessage0091.class);
        classMap.put(95, IncomingMessage0095.class);
        classMap.put(98, IncomingMessage0098.class);
        classMap.put(99, IncomingMessage0099.class);
        classMap.put(101, IncomingMessage0101.class);
        classMap.put(103, IncomingMessage0103.class);
        classMap.put(104, IncomingMessage0104.class);
        classMap.put(107, IncomingMessage0107.class);
        classMap.put(110, IncomingMessage0110.class);
        classMap.put(111, IncomingMessage0111.class);
        classMap.put(118, IncomingMessage0118.class);
        classMap.put(120, IncomingMessage0120.class);
        classMap.put(122, IncomingMessage0122.class);
        classMap.put(131, IncomingMessage0131.class);
        classMap.put(132, IncomingMessage0132.class);
        classMap.put(135, IncomingMessage0135.class);
        classMap.put(137, IncomingMessage0137.class);
        classMap.put(141, IncomingMessage0141.class);
        classMap.put(143, IncomingMessage0143.class);
        classMap.put(149, IncomingMessage0149.class);
        classMap.put(160, IncomingMessage0160.class);
        classMap.put(176, IncomingMessage0176.class);
        classMap.put(178, IncomingMessage0178.class);
        classMap.put(184, IncomingMessage0184.class);
        classMap.put(185, IncomingMessage0185.class);
        classMap.put(187, IncomingMessage0187.class);
        classMap.put(188, IncomingMessage0188.class);
        classMap.put(191, IncomingMessage0191.class);
        classMap.put(192, IncomingMessage0192.class);
        classMap.put(202, IncomingMessage0202.class);
        classMap.put(203, IncomingMessage0203.class);
        classMap.put(207, IncomingMessage0207.class);
        classMap.put(209, IncomingMessage0209.class);
        classMap.put(210, IncomingMessage0210.class);
        classMap.put(212, IncomingMessage0212.class);
    }

    public static final synchronized MessageRecognizer getInstance() {
        return instance;
    }
    
    private MessageRecognizer(){}
    
    public IncomingMessage recognize(byte[] packet) {
        IncomingMessage msg;
        byte[] byte_type = new byte[2];
        System.arraycopy(packet,2,byte_type,0,byte_type.length); 
        int type = ByteUtils.bytesToShort(byte_type);
        Class<? extends IncomingMessage> clazz = classMap.get(type);
        if (clazz != null) {
            msg = instantiate(clazz);
        } else {
            FileLogger.writeLog("MessageRecognizer，未识别的功能号：" + type);
            Log.i(MessageRecognizer.class.getSimpleName(), "未识别的功能号：" + type);
            msg = null;
        }
        return msg;
    }
    
    public IncomingMessage createByType(int type) {
        IncomingMessage msg = null;
        Class<? extends IncomingMessage> clazz = classMap.get(type);
        if (clazz != null) {
            msg = instantiate(clazz);
        }
        return msg;
    }

    @SuppressWarnings("unchecked")
    private IncomingMessage instantiate(Class<? extends IncomingMessage> clazz) {
        IncomingMessage msg = null;
        try {
            msg = ((Class<IncomingMessage>)clazz).getConstructor().newInstance();
        } catch (Exception e) {}
        return msg;
    }

}
