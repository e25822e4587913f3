/*
 * Lazily created singleton that chooses the channel implementation once. It loads a known channel
 * class by reflection and falls back to BDefaultChannel when that class is absent or cannot be
 * created. setChannel can replace the choice afterwards.
 */
package anm.union.common;

public class BChannelManager  {
    private static BChannelManager instance;

    public static BChannelManager getInstance() {
        if (instance == null) {
            instance = new BChannelManager();
        }
        return instance;
    }
    /**
     * This field initializer runs during the private constructor, so the reflective lookup happens
     * on the first getInstance call.
     */
    private BApi mChannel = getChannel();

    public BApi Channel() {
        return mChannel;
    }

    public void setChannel(BApi channel) {
        this.mChannel = channel;

    }

    private BChannelManager(){

    }

    private BApi getChannel(){
        try {
            // 这里预留渠道的接入，渠道要实现对应的方法
            BApi channel = findChannelByName("taltania.channel.ANM3rdChannel");
            if (channel == null){
                // 默认渠道不对接口做处理
                return new BDefaultChannel();
            }
            return channel;
        }catch (Exception e){
            return new BDefaultChannel();
        }

    }


    private BApi findChannelByName(String name){
        Class<?> cls;
        try {
            // 按类名加载渠道实现
            cls = Class.forName(name);
            return (BApi) cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }




}
