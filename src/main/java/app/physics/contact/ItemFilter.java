package app.physics.contact;

/**
 * 　* @description: 过滤器
 * 　*/
public interface ItemFilter {

    /**
     * 　* @description: 判断是否接受
     * 　* @param:[eventIndex]
     * 　* @return:boolean
     * 　*/
    boolean accept(int eventIndex);
}
