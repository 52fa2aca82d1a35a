/*
 * Builds a fixed FAQ about electronic signatures as a list of question objects. Each call to
 * buildQuestionList creates a new list and new entries, so a caller can change the result without
 * affecting later calls. Each entry gets an id string, a question and an answer through setters.
 * The class extends a presenter base type, but the code here uses none of its state.
 */
package cn.valnetia.electronic.app.personal.faq;

import cn.valnetia.electronic.app.personal.bean.QuestionInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class ElectronicSignFaq extends BasePresenter<BaseView> {

    /**
     * Returns six entries whose ids run from "1" to "6" in the order they are added. The id is
     * always the list index plus one, so index 0 holds id "1" and index 5 holds id "6".
     */
    public List<QuestionInfo> buildQuestionList(){
        List<QuestionInfo> list = new ArrayList<>(3);

        QuestionInfo question1 = new QuestionInfo();
        question1.setId("1");
        question1.setQuestion("什么是电子签名？");
        // Each answer begins with a full-width space (U+3000), the usual first-line indent for
        // Chinese paragraphs, so the text can be shown without added indentation.
        question1.setAnswer("　　电子签名是指数据电文中以电子形式所含、所附用于识别签名人身份并表明签名人认可其中内容的数据。通俗点说，电子签名就是通过密码技术对电子文档的电子形式的签名，并非是书面签名的数字图像化，它类似于手写签名或印章，也可以说它就是电子印章。");
        list.add(question1);

        QuestionInfo question2 = new QuestionInfo();
        question2.setId("2");
        question2.setQuestion("电子签名的具备法律效力吗？");
        // The answer is joined from several literals separated by "\n", so a view that shows it
        // must keep line breaks for the numbered conditions to appear on separate lines.
        question2.setAnswer("　　电子合同是《合同法》认可的一种合同形式。但由于电子合同以数据电文为载体，涉及到一系列的技术标准，其中最核心、也最重要的是电子签名技术。 这里说的电子签名是一串数据或代码，它采用数字证书的技术手段来确定签名人的真实身份。根据国家法律规定，只有使用可靠电子签名签订的电子合同才具有法律效力。《电子签名法》对可靠电子签名定义如下。\n" +
                "电子签名同时符合下列条件的，视为可靠的电子签名：\n" +
                "（一）电子签名制作数据用于电子签名时，属于电子签名人专有\n" +
                "（二）签署时电子签名制作数据仅由电子签名人控制\n" +
                "（三）签署后对电子签名的任何改动能够被发现\n" +
                "（四）签署后对数据电文内容和形式的任何改动能够被发现\n" +
                "因此，为保障电子签名的可靠性，用户最好在有强大技术保险的第三方平台进行合同的签订，使用具有防篡改、可识别文件签署人身份和签署时间的数字签名技术来签署合同，保证合同电子签名的可靠性和合同签署的安全性");
        list.add(question2);

        QuestionInfo question3 = new QuestionInfo();
        question3.setId("3");
        question3.setQuestion("电子身份标识有何作用？");
        question3.setAnswer("　　电子身份标识，简称eID，是以密码技术为基础、以智能安全芯片为载体的网络身份标识，能够在不泄露身份信息的前提下在线远程识别身份。简单来说，eID就是公民在网络上的一个身份标识。它既不是明文的身份信息，也不是像身份证那样的证件。这项技术最关键的是：未来，当你使用载有eID的银行卡或手机卡进行交易时，网站后台可以在线辨别eID的真伪和有效性，不用再保存用户的身份信息！也就是说，使用搭载了eID的银行卡或智能手机时，不需要在网上提交自己的姓名、住址、电话、身份证号码等个人信息，就能方便地进行网上交易。这将极大降低信息被盗用的风险，保障公民在个人隐私、网络交易和虚拟财产等多方面的权益！");
        list.add(question3);

        QuestionInfo question4 = new QuestionInfo();
        question4.setId("4");
        question4.setQuestion("星衡是什么？");
        question4.setAnswer("　　星衡可信身份服务平台，立足于国家可信身份战略，基于AI可信身份，数字认证及区块链等技术，将可信身份信息应用于互联网+政务，电子商务，车联网，物联网等身份信息相关的使用场景中，打造权威可信身份体系的综合应用平台。");
        list.add(question4);

        QuestionInfo question5 = new QuestionInfo();
        question5.setId("5");
        question5.setQuestion("数字证书是什么？");
        question5.setAnswer("　　数字证书是由权威CA机构颁发给用户，用以在数字领域证实用户身份的一种数字凭证，在各类网络中展示其真实身份。");
        list.add(question5);

        QuestionInfo question6 = new QuestionInfo();
        question6.setId("6");
        question6.setQuestion("第三方电子合同平台申请的电子公章有法律效力？");
        question6.setAnswer("　　一般情况下，企业需要通过ps、word、excel等制作出来的电子公章图片，但上述我们已经从法律的角度探讨过什么样的电子公章有法律效力，而电子公章图片无法满足可靠电子签名的4个要素。因此，企业需通过一个可靠的途径来申请具有法律效力的电子公章。那么，近年来火热的第三方电子合同凭条提供的电子公章是否具有法律效力呢？\n" +
                "小编很肯定的告诉大家，有的。但是，我们在选择平台的时候需要进行考量。要选择能够提供可靠的电子签名技术的第三方平台，如此才能确保电子公章的法律效力。\n" +
                "为了确保平台提供的电子公章的法律效力，第三方电子合同平台会做到以下三点：\n" +
                "① CA机构颁发CA证书：采用权威身份认证服务，确保电子合同签署主体真实身份\n" +
                "② 防篡改技术：采用国际通用哈希值技术固化原始电子文件数据，轻松识别文件是否被篡改；\n" +
                "③ 第三方取时技术：精确记录签约时间。\n" +
                "因此，如果你还在担心网上申请的电子公章的法律效力问题，或者面对众多制作电子公章的方法不知道如何选择的话，建议你选择可信的第三方电子合同平台。");
        list.add(question6);

        // The order of the add calls fixes the order of the returned list.
        return list;
    }
}
