/*
 * Models one key/value data point and converts it between typed Java values and the all-string
 * form used for sending. Outgoing values go into Builder, whose build() turns int, float and
 * binary values into strings (binary as Base64) and wraps each entry in a SendMessageData.
 * Incoming SendMessageData turns back through toMessageData(), whose constructor calls
 * onDPUPdate() to parse the string by type. The typed getters then cast the stored object and fall
 * back to 0 or null when its boxed type does not match.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyviren.cloud.sdk.util.Base64Helper;
import com.cyviren.cloud.sdk.util.HexUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageData implements Serializable {
    private static final long serialVersionUID = 918884316559503026L;

    // int型
    public static final int TYPE_INT = 0;
    // 布尔型
    public static final int TYPE_BOOL = 1;
    // 枚举型
    public static final int TYPE_ENUM = 2;
    // 字符串类型
    public static final int TYPE_STRING = 3;
    // 浮点型
    public static final int TYPE_FLOAT = 4;
    // 异常
    public static final int TYPE_ERROR = 5;
    // 二进制数据(字节数组类型)
    public static final int TYPE_BINARY = 6;

    @Expose
    @SerializedName("k")
    public String key;

    @Expose
    @SerializedName("v")
    public Object value;

    @SerializedName("t")
    public int type;

    private MessageData() {
    }

    private MessageData(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    private MessageData(String key, Object value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    /**
     * Copies the text form and parses it at once by type. Afterwards value holds an Integer, Long,
     * Float or byte[] for those types, and the original String for TYPE_STRING, TYPE_ERROR or an
     * unknown type.
     */
    public MessageData(SendMessageData source) {
        key = source.key;
        value = source.value;
        type = source.type;
        onDPUPdate();
    }

    /**
     * The cast succeeds only when value is an Integer. A Long, Float or String prints a stack
     * trace and gives 0, as null does.
     */
    public int getIntValue() {
        int result;
        if (value == null) {
            result = 0;
        } else {
            try {
                result = (int) value;
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
        }
        return result;
    }

    /**
     * Only a boxed Long passes the cast, and formatInt stores a Long only for numbers outside the
     * int range. For "3000000000" this returns 3000000000 while getIntValue returns 0; for "5" it
     * is the other way round.
     */
    public long getLongValue() {
        long result;
        if (value == null) {
            result = 0;
        } else {
            try {
                result = (long) value;
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
        }
        return result;
    }

    /**
     * Succeeds only for a Float. After a failed parse, formatFloat stores Integer 0, which this
     * cast rejects, so the result is still 0.0f.
     */
    public float getFloatValue() {
        float result;
        if (value == null) {
            result = 0.0f;
        } else {
            try {
                result = (float) value;
            } catch (Exception e) {
                e.printStackTrace();
                result = 0.0f;
            }
        }
        return result;
    }

    public String getStringValue() {
        String result;
        if (value == null) {
            result = null;
        } else {
            try {
                result = (String) value;
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public byte[] getByteArray() {
        byte[] result;
        if (value == null) {
            result = null;
        } else {
            try {
                result = (byte[]) value;
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Types without a case, such as TYPE_STRING and TYPE_ERROR, keep their value untouched. Every
     * formatter calls value.toString(), so a null value lands in its catch and is replaced by the
     * fallback.
     */
    public void onDPUPdate() {
        switch (type) {
            case TYPE_INT:
                formatInt();
                break;

            case TYPE_BOOL:
                formatBool();
                break;

            case TYPE_FLOAT:
                formatFloat();
                break;

            case TYPE_ENUM:
                formatEnum();
                break;

            case TYPE_BINARY:
                formatBinary();
                break;
        }
    }

    private void formatBinary() {
        try {
            // Any exception here, including one from a null value, leaves an empty array rather
            // than null.
            value = Base64Helper.decodeBase64(value.toString());
        } catch (Exception e) {
            e.printStackTrace();
            value = new byte[0];
        }
    }

    private void formatEnum() {
        // Enum values share the boolean parsing and both are stored as Integer. For example "2"
        // becomes 2, while "true" fails to parse and becomes 0.
        formatBool();
    }


    private void formatBool() {
        try {
            value = Integer.parseInt(value.toString());
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
    }

    private void formatFloat() {
        try {
            value = Float.parseFloat(value.toString());
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
    }

    private void formatInt() {
        try {
            long temp = Long.parseLong(value.toString());
            // Parses as long first so wide numbers survive. "2147483648" is above
            // Integer.MAX_VALUE and stays a Long, "-12" fits and is narrowed to Integer, and
            // non-numeric text becomes 0.
            if (temp < Integer.MIN_VALUE || temp > Integer.MAX_VALUE) {
                value = temp;
            } else {
                value = (int) temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
    }

    @Override
    public String toString() {
        String temp = "";
        try {
            // A null value throws here, and temp stays empty.
            temp = value.toString();
            if (type == TYPE_BINARY) {
                byte[] s = (byte[]) value;
                StringBuilder builder = new StringBuilder();
                for (byte b : s) {
                    // Masking with 0xff prints each byte unsigned, so bytes 0x0A and 0xFF render
                    // as a-ff- with a trailing dash.
                    builder.append(Integer.toHexString(b & 0xff)).append("-");
                }
                temp = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "MessageData{" +
                "key='" + key + '\'' +
                ", value=" + temp +
                ", type=" + type +
                '}';
    }

    /**
     * Collects typed entries, and its put overloads return the builder for chaining. Entries added
     * after the first build() are never converted, because formatData runs only once.
     */
    public static class Builder {
        private boolean mIsBuild;
        private List<MessageData> mList = new ArrayList<>(3);

        public int getDataSize() {
            return mList.size();
        }

        public List<SendMessageData> build() {
            // The flag limits formatData to a single run. A second run would cast an already
            // converted String to int or float and throw ClassCastException. Each build() call
            // returns a new list over the same entries.
            if (!mIsBuild) {
                mIsBuild = true;
                formatData();
            }
            return generateSendMessageList();
        }

        private List<SendMessageData> generateSendMessageList() {
            List<SendMessageData> result;
            // An empty builder yields null, not an empty list.
            if (getDataSize() == 0) {
                result = null;
            } else {
                result = new ArrayList<>(mList.size());
                for (MessageData data : mList) {
                    SendMessageData send_data = new SendMessageData(data);
                    // Every outgoing entry is labelled TYPE_STRING, whatever type it was put with,
                    // because its value is now text.
                    send_data.type = TYPE_STRING;
                    result.add(send_data);
                }
            }
            return result;
        }

        private String generateSendData() {
            String send_data;
            if (getDataSize() == 0) {
                send_data = null;
            } else {
                // Writes a JSON array of objects holding only k and v, and leaves characters such
                // as < and & unescaped.
                Gson gson = new
                        GsonBuilder()
                        .disableHtmlEscaping()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
                send_data = gson.toJson(mList);
            }
            return send_data;
        }

        private void formatData() {
            for (MessageData data : mList) {
                switch (data.type) {
                    case TYPE_INT:
                        formatIntData(data);
                        break;

                    case TYPE_FLOAT:
                        formatFloatData(data);
                        break;

                    case TYPE_BINARY:
                        formatBinaryData(data);
                        break;
                }
            }
        }

        private void formatBinaryData(MessageData data) {
            byte[] temp = (byte[]) data.value;
            try {
                // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks.
                data.value = Base64.encodeToString(temp, 2);
            } catch (Exception e) {
                e.printStackTrace();
                data.value = "";
            }
        }

        private void formatFloatData(MessageData data) {
            float temp = (float) data.value;
            data.value = String.valueOf(temp);
        }

        private void formatIntData(MessageData data) {
            int temp = (int) data.value;
            data.value = String.valueOf(temp);
        }

        public Builder put(String key, int value) {
            MessageData data = new MessageData(key, value, TYPE_INT);
            mList.add(data);
            return this;
        }

        public Builder put(String key, float value) {
            MessageData data = new MessageData(key, value, TYPE_FLOAT);
            mList.add(data);
            return this;
        }

        /**
         * Strings that HexUtils.isEmptyString reports as empty are dropped without notice.
         */
        public Builder put(String key, String value) {
            if (!HexUtils.isEmptyString(value)) {
                MessageData data = new MessageData(key, value, TYPE_STRING);
                mList.add(data);
            }
            return this;
        }

        public Builder put(String key, byte value) {
            // Stored as a one-byte array, so it is sent as TYPE_BINARY data, not as a number.
            byte[] temp = {value};
            MessageData data = new MessageData(key, temp, TYPE_BINARY);
            mList.add(data);
            return this;
        }

        public Builder put(String key, byte[] value) {
            // Null or zero-length arrays are skipped, so build() never encodes an empty array.
            if (value != null && value.length != 0) {
                MessageData data = new MessageData(key, value, TYPE_BINARY);
                mList.add(data);
            }
            return this;
        }
    }

    public static class SendMessageData implements Parcelable, Serializable {
        private static final long serialVersionUID = 8387849573195215632L;

        @Expose
        @SerializedName("k")
        public String key;

        @Expose
        @SerializedName("v")
        public String value;

        @Expose
        @SerializedName("t")
        public int type;

        private SendMessageData() {
        }

        private SendMessageData(String key, String value) {
            this.key = key;
            this.value = value;
        }

        private SendMessageData(String key, String value, int type) {
            this.key = key;
            this.value = value;
            this.type = type;
        }

        private SendMessageData(MessageData source) {
            key = source.key;
            // Requires a non-null value. After build() the value is already a String, so
            // toString() returns it unchanged.
            value = source.value.toString();
            type = source.type;
        }

        protected SendMessageData(Parcel in) {
            key = in.readString();
            value = in.readString();
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SendMessageData> CREATOR = new Creator<SendMessageData>() {
            @Override
            public SendMessageData createFromParcel(Parcel in) {
                return new SendMessageData(in);
            }

            @Override
            public SendMessageData[] newArray(int size) {
                return new SendMessageData[size];
            }
        };

        @Override
        public String toString() {
            return "SendMessageData{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", type=" + type +
                    '}';
        }

        /**
         * Builds a MessageData whose constructor parses value back into a typed object according
         * to type.
         */
        public MessageData toMessageData() {
            return new MessageData(this);
        }
    }

}
