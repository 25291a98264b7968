package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ReadingsMessage extends
        GeneratedMessageLite<ReadingsMessage, ReadingsMessage.ReadingsBuilder> implements
        MessageLiteOrBuilder {

    private static volatile Parser<ReadingsMessage> PARSER;
    public static final int READINGS_FIELD_NUMBER = 1;
    private static final ReadingsMessage DEFAULT_INSTANCE = new ReadingsMessage();
    private Internal.ProtobufList<Reading> readings_ = GeneratedMessageLite.emptyProtobufList();

    static {
        GeneratedMessageLite.registerDefaultInstance(
                ReadingsMessage.class, DEFAULT_INSTANCE);
    }

    public static void addReadings(ReadingsMessage message, Reading value) {
        value.getClass();
        if (!message.readings_.isModifiable()) {
            message.readings_ =
                    GeneratedMessageLite.mutableCopy(message.readings_);
        }
        message.readings_.add(value);
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ReadingsMessage();
            }
            case NEW_BUILDER: {
                return new ReadingsMessage.ReadingsBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "readings_",
                        Reading.class,
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ReadingsMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ReadingsMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<ReadingsMessage>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static ReadingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ReadingsMessage.ReadingsBuilder newBuilder() {
        return (ReadingsMessage.ReadingsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class ReadingsBuilder extends
            GeneratedMessageLite.Builder<
                    ReadingsMessage, ReadingsBuilder>
            implements
            MessageLiteOrBuilder {

        public ReadingsBuilder() {
            super(ReadingsMessage.getDefaultInstance());
        }

        public ReadingsBuilder addReadings(
                Reading.Builder builderForValue) {
            copyOnWrite();
            ReadingsMessage.addReadings(instance, builderForValue.build());
            return this;
        }
    }
}
