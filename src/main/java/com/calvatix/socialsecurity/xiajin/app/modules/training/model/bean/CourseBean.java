/*
 * Holds one course record as Jackson decodes it from the training service, skipping unknown keys,
 * and it is Serializable so the whole object can be passed in serialized form. A missing key
 * leaves a primitive field at 0, but leaves a boxed Integer field or a reference field null, so
 * check those for null before unboxing. Fields typed Object or List<?> take whatever Jackson
 * builds for the JSON value, such as a map, list, string or number, so callers must inspect the
 * runtime type before casting.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseBean implements Serializable {
    /* *
     * 课程id
     **/
    public String id;
    /* *
     * 课程名称
     **/
    public String name;
    /* *
     * 课程介绍
     **/
    public String content;
    /* *
     * 创建人id
     **/
    public Object createUserId;
    /* *
     * 创建时间
     **/
    public String createTime;
    /* *
     * 修改时间
     **/
    public String modifyTime;
    /* *
     * 修改人
     **/
    public Object modifyUserId;
    /* *
     * 创建经度
     **/
    public Object lbsLong;
    /* *
     * 创建纬度
     **/
    public Object lbsLat;
    /* *
     * courseProperty : 1
     * 课程属性 1:免费课程 2:收费课程
     **/
    public int courseProperty;
    /* *
     * groupCode : 1
     * 分组编码  1：求职
     **/
    public int groupCode;
    /* *
     * businessStatus : 1
     * 是否可见  1：有效
     **/
    public Integer businessStatus;
    /* *
     * 学习限制
     **/
    public String classLimit;

    /**
     * Raw JSON value: a count may arrive as Integer or Long, so cast it only after checking the
     * type.
     */
    public Object classLimitNum;
    /* *
     * 课程封面
     **/
    public String courseImage;

    /**
     * Untyped here, while CourseSchedulingBean declares majorId as String, so the same key decodes
     * differently in the two beans.
     */
    public Object majorId;
    /* *
     * 所属机构
     **/
    public String companyId;
    /* *
     * 所属机构名称
     **/
    public String companyName;
    /* *
     * 总课时（分钟）
     **/
    public Integer sumPeriod;
    /* *
     * 标签名称
     **/
    public Object tagName;

    public Object tagValue;
    /* *
     * 等级名称
     **/
    public String levelName;
    /* *
     * 参加人数
     **/
    public int joinNum;
    /* *
     * appId
     **/
    public String appId;

    /**
     * The three category-name levels are kept as raw JSON values and stay null when their key is
     * absent.
     */
    public Object categoryName1;

    public Object categoryName2;

    public Object categoryName3;

    public Object categoryId;

    public Object categoryList;
    /* *
     * 是否展示课程大纲
     **/
    public Object showOutline;
    /* *
     * 课程数
     **/
    public int courseNum;
    /* *
     * 课程报名数
     **/
    public int studyCount;
    /* *
     * 任务数
     **/
    public int classNum;
    /* *
     * 分组名称
     **/
    public Object groupName;
    /* *
     * 所属项目
     **/
    public String ownPersonName;
    /* *
     * 机构类型
     **/
    public Object companyType;
    /* *
     * 默认课程标准价格
     **/
    public BigDecimal defaultPrice;
    /* *
     * 活动状态
     **/
    public int activeStatus;
    /* *
     * 是否显示企业   1显示 0不显示
     **/
    public String showCompany;
    /* *
     * 活动编号
     **/
    public int activeNum;
    /* *
     * 课程对应的策略数据
     **/
    public Object courseStrategyList;
    /* *
     * 资源
     **/
    public List<?> resource;
    /* *
     * 企业认证
     **/
    public Object companyAuth;

    /* *
     * 作者
     **/
    public String author;
    /* *
     * 管理单位
     **/
    public String governmentList;

    /* *
     * isEnroll : 1
     * 已报名
     **/
    public Integer isEnroll;

    /**
     * Boxed, so it stays null rather than 0 when the key is missing, unlike joinNum and
     * studyCount.
     */
    public Integer studyNum;

    /**
     * 收藏
     */
    public Object isCollection;

    /**
     * No type is imposed, so a boolean, number or string all decode here without error.
     */
    public Object isStudy;

    /* *
     * 企业头像
     **/
    public Object companyImage;

    /* *
     * 标签
     **/
    public Object tagsGroupList;
    /* *
     * 标签等级
     **/
    public Object tagsLevelList;

    /* *
     * 系统标签
     **/
    public List<?> tagsArchiveList;

    /**
     * The element type is open, so Jackson fills each element with a map, list or scalar.
     */
    public List<?> courseCriteria;
    /* *
     * 业务关联分类标签
     **/
    public List<?> tagQuotes;
}
