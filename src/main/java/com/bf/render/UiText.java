package com.bf.render;

/**
 * Holds every UI string as static arrays that callers read by position. The index in each trailing
 * comment is that position, so reordering, inserting or removing an entry shifts what every caller
 * displays.
 */
public final class UiText {

    // ==================== 对话框按钮 ====================
    public static final String[] dialogButtons = {
            "确定", // 0: OK / 确定
            "退出" // 1: Exit / 退出
    };

    // ==================== 按钮文字 ====================
    public static final String[] buttonLabels = {
            "确定", // 0: OK / 确认
            "返回", // 1: Back / 返回
            "购买", // 2: Buy / 购买
            "进入游戏", // 3: Enter Game / 进入游戏
            "跳过", // 4: Skip / 跳过
            "菜单" // 5: Menu / 菜单
    };
    // ==================== 主菜单 ====================
    public static final String[] mainMenuItems = {
            "开始游戏", // 0: New Game / 新游戏
            "继续游戏", // 1: Continue Game / 继续游戏
            "更多游戏", // 2: More Games / 更多游戏
            "游戏设置", // 3: Settings / 设置
            "游戏帮助", // 4: Help / 帮助
            "游戏关于", // 5: About / 关于
            "退出游戏" // 6: Exit Game / 退出游戏
    };

    // ==================== 标签页标题 ====================
    public static final String[] tabTitles = {
            "< 游戏帮助 >", // 0: Help / 帮助
            "< 游戏关于 >", // 1: About / 关于
            "< 游戏设置 >", // 2: Settings / 设置
            "< 物品商店 >", // 3: Shop / 商店
            "< 游戏暂停 >" // 4: Pause / 暂停
    };

    // ==================== 设置选项 ====================
    public static final String[] soundOptions = {
            "开启音效", // 0: Sound On / 开启音效
            "关闭音效" // 1: Sound Off / 关闭音效
    };

    // ==================== 确认对话框 ====================
    public static final String[] confirmPrompts = {
            "进入游戏?", // 0: Enter Game? / 进入游戏?
            "回主菜单?", // 1: Back to Menu? / 回到菜单?
            "退出游戏?", // 2: Exit Game? / 退出游戏?
            "删除存档?", // 3: Delete Save? / 删除存档?
            "开启音效?", // 4: Sound On? / 声音开关
            "换成该角色?", // 5: Change to This Character? / 切换角色?
            "确认购买?", // 6: Confirm Purchase? / 确认购买?
            "补充体力?" // 7: Refill Energy? / 补充体力?
    };

    // ==================== 游戏结果 ====================
    public static final String[] gameResultTexts = {
            "[ 恭喜过关 ]", // 0: Level Complete / 通关成功
            "[ 游戏失败 ]", // 1: Level Failed / 游戏失败
            "[ 恭喜通关 ]" // 2: Game Complete / 游戏通关
    };

    // ==================== 暂停菜单 ====================
    public static final String[] pauseMenuItems = {
            "继续游戏", // 0: Continue / 继续
            "游戏设置", // 1: Settings / 设置
            "游戏帮助", // 2: Help / 帮助
            "回主菜单" // 3: Back to Menu / 回到主菜单
    };

    // ==================== 幸运物品界面 ====================
    public static final String[] luckyItemLabels = {
            "幸运宝箱", // 0: Lucky Box / 幸运宝箱
            "幸运草 [A] 个", // 1: Lucky Grass x [A] / 幸运草 x [A]
            "启动", // 2: Start / 启动
            "返回" // 3: Back / 返回
    };

    // ==================== 成本标签 ====================
    public static final String[] costLabels = {
            "所需资金:", // 0: Required Coins / 所需资金
            "总共资金:" // 1: Total Coins / 总共资金
    };

    // ==================== 商店物品描述 ====================
    // Each item: {name, description, unitCost, maxQuantity}
    public static final String[][] itemDescriptions = {
            {
                    "泡泡弹", // Item 0 name / 物品0名称
                    "萌萌的外表掩盖不了那惊人的杀伤力,是掩护的好帮手.", // Item 0 description / 物品0描述
                    "8000", // Item 0 price: 8000 coins / 物品0价格: 8000金币
                    "4" // Item 0 max quantity / 物品0最大数量
            },
            {
                    "幸运草", // Item 1 name / 物品1名称
                    "用来开启异次元,三颗开启一次,来源不详.", // Item 1 description / 物品1描述
                    "600", // Item 1 price / 物品1价格
                    "99" // Item 1 max quantity / 物品1最大数量
            },
            {
                    "必杀技能槽", // Item 2 name / 物品2名称
                    "购买后增加一个必杀技能点.", // Item 2 description / 物品2描述
                    "5000", // Item 2 price / 物品2价格
                    "8" // Item 2 max quantity / 物品2最大数量
            },
            {
                    "特殊技能槽", // Item 3 name / 物品3名称
                    "购买后增加一个特殊技能点.", // Item 3 description / 物品3描述
                    "4000", // Item 3 price / 物品3价格
                    "12" // Item 3 max quantity / 物品3最大数量
            }
    };

    static {
        // ==================== 载入提示 ====================
        String[] loadingTexts = {
                "载入中...", // 0: Loading / 载入中
                " %" // 1: Percent suffix / 百分号
        };

        // ==================== 开关状态 ====================
        String[] toggleOptions = {
                "开启", // 0: On / 开启
                "关闭" // 1: Off / 关闭
        };

        // ==================== 道具说明 ====================
        // Each item: {name, description}
        String[][] itemDetails = {
                {
                        "泡泡弹图标", // Item 0 name / 物品0名称
                        "吃掉后增加一个炮炮弹 最大是四个" // Item 0 description / 物品0描述
                },
                {
                        "霰弹图标", // Item 1 name / 物品1名称
                        "吃掉后增加该类型子弹,如果已有自动叠加效果,最大为3个." // Item 1 description / 物品1描述
                },
                {
                        "脉冲图标", // Item 2 name / 物品2名称
                        "吃掉后增加该类型子弹,如果已有自动叠加效果,最大为3个." // Item 2 description / 物品2描述
                },
                {
                        "辐射图标", // Item 3 name / 物品3名称
                        "吃掉后增加该类型子弹,如果已有自动叠加效果,最大为3个." // Item 3 description / 物品3描述
                },
                {
                        "穿甲弹图标", // Item 4 name / 物品4名称
                        "吃掉后增加一个必杀." // Item 4 description / 物品4描述
                },
                {
                        "加速图标", // Item 5 name / 物品5名称
                        "吃掉后增加速度,满值为4个." // Item 5 description / 物品5描述
                },
                {
                        "毁灭图标", // Item 6 name / 物品6名称
                        "吃掉后同屏内飞机全部自爆,BOSS类机体无效." // Item 6 description / 物品6描述
                },
                {
                        "防护服", // Item 7 name / 物品7名称
                        "吃掉后抵御4次攻击" // Item 7 description / 物品7描述
                },
                {
                        "幸运草图标", // Item 8 name / 物品8名称
                        "吃掉后增加幸运草数量,最大99个." // Item 8 description / 物品8描述
                },
                {
                        "神圣图标", // Item 9 name / 物品9名称
                        "吃掉后加满特殊技" // Item 9 description / 物品9描述
                },
                {
                        "生命源图标", // Item 10 name / 物品10名称
                        "吃掉后恢复一定血量" // Item 10 description / 物品10描述
                }
        };

        // ==================== 对话文字 ====================
        String[] quotes = {
                "怎么觉得恶魔的翅膀像鸡翅膀呢？.", // 0: Quote 1 / 语录1
                "这帮家伙从哪里来的，估计他们不知道地球很危险!", // 1: Quote 2 / 语录2
                "加油,胜利就在前方!", // 2: Quote 3 / 语录3
                "不行了,体力跟不上了,吃饭时间到了.", // 3: Quote 4 / 语录4
                "哇,总感觉会发现未知的宝藏哦!", // 4: Quote 5 / 语录5
                "该死的恶魔，怎么总追着我打!", // 5: Quote 6 / 语录6
                "怎么怪物越来越多了,有种讨厌的感觉.", // 6: Quote 7 / 语录7
                "啊，难道亚特兰蒂斯的线索就藏在这里？" // 7: Quote 8 / 语录8
        };
    }
}
